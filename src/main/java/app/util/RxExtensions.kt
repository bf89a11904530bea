/*
 * Each function passes its receiver to the matching RxUtilsKt call and returns that call's result.
 */
package app.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observable

/**
 * Extension forms of the RxUtilsKt helpers for Kotlin callers.
 */
fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> = RxUtilsKt.subscribeIoObserveMain(this)

/**
 * untilEvent defaults to ON_DESTROY and is passed on unchanged; subscribe through the returned
 * AutoDispose proxy.
 */
fun <T> Observable<T>.bindToLifecycle(
    owner: LifecycleOwner,
    untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): ObservableSubscribeProxy<T> = RxUtilsKt.bindUntilEvent(this, owner, untilEvent)
