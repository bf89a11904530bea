/*
 * Observer that forwards each signal to four supplied callbacks and also acts as the Disposable
 * for its own subscription. The AtomicReference it extends holds the upstream Disposable, which is
 * set once in onSubscribe. That value is replaced by DISPOSED on dispose or on the first terminal
 * signal. After that, items and completion are dropped and errors go to RxJavaPlugins.onError.
 */
package rx.observer;

import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.internal.disposables.DisposableHelper;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    final Consumer<? super T> onNext;
    final Consumer<? super Throwable> onError;
    final Action onComplete;
    final Consumer<? super Disposable> onSubscribe;

    public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Disposable> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onNext(T t) {
        if (isDisposed()) return;

        try {
            onNext.accept(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            get().dispose();
            onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only the first Disposable is accepted. The onSubscribe callback receives this observer,
        // so it can cancel through dispose.
        if (DisposableHelper.setOnce(this, d)) {

            try {
                onSubscribe.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                d.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // Marked DISPOSED before the callback runs, so a later terminal signal is ignored or
            // sent to the plugins. If the error callback throws, its exception is combined with
            // the original in a CompositeException.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }
}
