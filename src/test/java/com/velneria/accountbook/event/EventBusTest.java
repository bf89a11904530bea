/*
 * Checks the event bus that screens refresh through. post delivers an event only to objects still
 * registered that have an onEventMainThread method for its exact type. An unregistered object gets
 * nothing, and an event type no method takes is dropped. Registering one object twice delivers
 * once. The bus is reached through static calls, so each test unregisters in finally to keep its
 * subscribers out of later tests.
 */
package com.velneria.accountbook.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Screens refresh by receiving what other screens post (e.g. a saved record, a changed category). */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * A subscriber with a handler for two event types. It has no handler for BalanceRefreshEvent.
     */
    public static class Screen {
        /**
         * Records every delivered event in arrival order, so tests can count and compare them.
         */
        final List<Object> received = new ArrayList<>();

        public void onEventMainThread(RecordChangedEvent event) {
            received.add(event);
        }

        public void onEventMainThread(CategoryChangedEvent event) {
            received.add(event);
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscribersOfItsTypeOnly() {
        Screen open = new Screen();
        Screen closed = new Screen();
        EventBus.register(open);
        EventBus.register(closed);
        EventBus.unregister(closed);
        try {
            RecordChangedEvent event = new RecordChangedEvent();
            EventBus.post(event);
            // No handler takes BalanceRefreshEvent, so the count below stays at 1.
            EventBus.post(new BalanceRefreshEvent());
            assertEquals(1, open.received.size());
            assertEquals(event, open.received.get(0));
            assertEquals(0, closed.received.size());
            assertFalse(EventBus.isRegistered(closed));
        } finally {
            EventBus.unregister(open);
        }
    }

    @Test
    public void registeringTwiceDeliversOnce() {
        Screen screen = new Screen();
        EventBus.register(screen);
        // A second register of the same object must not add a second delivery.
        EventBus.register(screen);
        try {
            EventBus.post(new CategoryChangedEvent(CategoryChangedEvent.SORT));
            assertEquals(1, screen.received.size());
            // The event arrives with the change type it was posted with.
            assertEquals(CategoryChangedEvent.SORT, ((CategoryChangedEvent) screen.received.get(0)).getChangeType());
        } finally {
            EventBus.unregister(screen);
        }
    }
}
