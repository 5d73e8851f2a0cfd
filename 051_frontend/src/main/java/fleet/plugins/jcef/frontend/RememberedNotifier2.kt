/*
 * Behaves like RememberedNotifier1: it calls the observer's onRemembered and logs any throwable
 * instead of rethrowing it.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedNotifier2(private val observer: Any) : () -> Unit {
    override fun invoke() = notifyRemembered()

    fun notifyRemembered() {
        // Because the cast is inside the try, a wrong observer type is logged, not thrown.
        try {
            (observer as RememberObserver).onRemembered()
        } catch (t: Throwable) {
            RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
        }
    }
}
