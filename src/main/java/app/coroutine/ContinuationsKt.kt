// ContinuationImpl 是标准库的 internal 类，需要抑制可见性检查才能引用
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 获取协程 [Continuation] 拦截后保存的 [Continuation]。
 * 如果没有拦截就返回自身。
 */
internal val <T> Continuation<T>.intercepted: Continuation<T>
    /**
     * Only a ContinuationImpl has intercepted(); any other receiver, or a non-Continuation result,
     * yields this.
     */
    @Suppress("UNCHECKED_CAST")
    get() = (this as? ContinuationImpl)?.intercepted() as? Continuation<T> ?: this
