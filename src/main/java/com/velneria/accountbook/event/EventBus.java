package com.velneria.accountbook.event;

/**
 * The app's event bus. Subscribers declare public {@code onEventMainThread(SomeEvent)} methods and
 * receive, on the main thread, every posted event of that type while they are registered.
 */
public final class EventBus {

    private EventBus() {
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public static void post(Object event) {
        bus().post(event);
    }
}
