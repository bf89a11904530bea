package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxUtilsKt {

    /**
     * The subscription is disposed once lifecycle reaches untilEvent.
     */
    public static final <T, R extends LifecycleOwner> f5.u_2<T> bindUntilEvent(io.reactivex.o_2<T> receiver, R lifecycle, Lifecycle.Event untilEvent) {
        Object as = receiver.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle, untilEvent)));
        return (f5.u_2) as;

    }

    /**
     * Bit value 2 in mask replaces event with ON_DESTROY.
     */
    public static f5.u_2 bindUntilEventDefault(io.reactivex.o_2 receiver, LifecycleOwner lifecycle, Lifecycle.Event event, int mask, Object obj) {
        if ((mask & 2) != 0) {
            event = Lifecycle.Event.ON_DESTROY;
        }
        return bindUntilEvent(receiver, lifecycle, event);
    }

    /**
     * Subscription work runs on g6.a_2.c(), and results are delivered on the Android main thread.
     */
    public static final <T> io.reactivex.o_2<T> subscribeIoObserveMain(io.reactivex.o_2<T> receiver) {
        io.reactivex.o_2<T> subscribeOn = receiver
                .subscribeOn(g6.a_2.c())
                .observeOn(AndroidSchedulers.mainThread());
        return subscribeOn;
    }
}
