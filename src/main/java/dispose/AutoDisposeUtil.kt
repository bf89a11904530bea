package dispose

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider

/**
 * Binds a stream to a scope: the subscription is disposed when the scope ends.
 */
object AutoDisposeUtil {
    fun <T> bind(provider: ScopeProvider): AutoDisposeConverter<T> = AutoDispose.autoDisposable(provider)
}
