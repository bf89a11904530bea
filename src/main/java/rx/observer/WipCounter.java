/*
 * Holds one atomic work-in-progress counter, starting at zero, for emission loops.
 */
package rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

class WipCounter extends QueueBase {

    /** The emission loop counter. */
    final AtomicInteger wip;

    WipCounter() {
        this.wip = new AtomicInteger();
    }
}
