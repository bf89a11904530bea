package rx.observer;

import io.reactivex.Observer;

import io.reactivex.internal.util.QueueDrainHelper;
import io.reactivex.internal.util.ObservableQueueDrain;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.fuseable.SimplePlainQueue;

public abstract class QueueDrainObserver<T, U, V> extends QueueDrainBase implements Observer<T>, ObservableQueueDrain<U, V> {
    protected final Observer<? super V> actual;
    protected final SimplePlainQueue<U> queue;

    protected volatile boolean done;
    protected volatile boolean cancelled;
    protected Throwable error;

    public QueueDrainObserver(Observer<? super V> actual, SimplePlainQueue<U> queue) {
        this.actual = actual;
        this.queue = queue;
    }

    /**
     * Atomically adds n to the work-in-progress counter.
     * @return the new value after the add
     */
    @Override
    public final int leave(int n) {
        return wip.addAndGet(n);
    }

    @Override
    public final boolean cancelled() {
        return cancelled;
    }

    @Override
    public final boolean done() {
        return done;
    }

    /**
     * Does nothing here; subclasses override it to deliver a value on the direct path.
     */
    @Override
    public void accept(Observer<? super V> a, U v) {
        // deliberately no-op
    }


    @Override
    public final Throwable error() {
        return error;
    }

    /**
     * Increments the work-in-progress counter so other threads
     * cannot enter the emitter loop.
     * @return true if the counter was zero before
     */
    public final boolean enter() {
        return wip.getAndIncrement() == 0;
    }

    /**
     * Try entering the emission loop
     * @return true if the queue/emission won
     */
    public final boolean tryEnter() {
        // The plain read first skips the compare-and-set when another thread is already emitting.
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    /**
     * Tries to drain the queue if the actual's state permits it.
     * @param delayError if true, an error or disposal is delayed until the queue is empty
     * @param dispose the disposable to terminate if the fastpath detects the actual has cancelled
     */
    protected final void emit(U v, boolean delayError, Disposable dispose) {
        final Observer<? super V> a = actual;
        final SimplePlainQueue<U> q = queue;

        // Fast path: with no other emitter, v is delivered directly. If other threads added work
        // meanwhile, the decrement leaves a nonzero count and this thread drains the queue.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            accept(a, v);
            if (leave(-1) == 0) {
                return;
            }
        } else {
            // Busy path: v is queued, and only the thread that raises the counter from zero
            // drains, so items are never delivered concurrently.
            q.offer(v);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, a, delayError, dispose, this);
    }

    /**
     * Tries to drain the queue if the actual's state permits it and the queue is empty.
     * @param delayError if true, an error or disposal is delayed until the queue is empty
     * @param dispose the disposable to terminate if the fastpath detects the actual has cancelled
     */
    protected final void emitIfEmpty(U v, boolean delayError, Disposable dispose) {
        final Observer<? super V> a = actual;
        final SimplePlainQueue<U> q = queue;

        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            // Delivering v directly while older items wait would reorder them, so v joins the
            // queue and this thread drains it.
            if (q.isEmpty()) {
                accept(a, v);
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                q.offer(v);
            }
        } else {
            q.offer(v);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, a, delayError, dispose, this);
    }
}
