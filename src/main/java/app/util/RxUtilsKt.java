/*
 * Kotlin-style helpers for RxJava 2 Observables. One binds a subscription to an Android lifecycle
 * through AutoDispose, so it is disposed at a chosen lifecycle event; the other applies the usual
 * I/O-subscribe, main-thread-observe scheduler pair. bindUntilEventDefault fills in ON_DESTROY
 * when bit 2 of its mask is set.
 */
package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxUtilsKt {

    public static final <T, R extends LifecycleOwner> com.uber.autodispose.ObservableSubscribeProxy<T> bindUntilEvent(io.reactivex.Observable<T> receiver, R lifecycle, Lifecycle.Event untilEvent) {
        // AndroidLifecycleScopeProvider ends the scope when the owner reaches untilEvent, and
        // AutoDispose then disposes the subscription made through the returned proxy.
        Object as = receiver.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle, untilEvent)));
        return (com.uber.autodispose.ObservableSubscribeProxy) as;

    }

    public static com.uber.autodispose.ObservableSubscribeProxy bindUntilEventDefault(io.reactivex.Observable receiver, LifecycleOwner lifecycle, Lifecycle.Event event, int mask, Object obj) {
        // Bit 2 marks the event argument as absent, so the event passed in is replaced by
        // ON_DESTROY.
        if ((mask & 2) != 0) {
            event = Lifecycle.Event.ON_DESTROY;
        }
        return bindUntilEvent(receiver, lifecycle, event);
    }

    /**
     * Subscription work runs on Schedulers.io(), and results are delivered on the Android main thread.
     */
    public static final <T> io.reactivex.Observable<T> subscribeIoObserveMain(io.reactivex.Observable<T> receiver) {
        io.reactivex.Observable<T> subscribeOn = receiver
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return subscribeOn;
    }
}
