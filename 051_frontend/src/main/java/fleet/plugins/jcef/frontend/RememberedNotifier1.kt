/*
 * Turns an observer into a no-argument function that calls its onRemembered and logs any throwable
 * instead of rethrowing it.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedNotifier1(private val observer: Any) : () -> Unit {
    override fun invoke() = notifyRemembered()

    fun notifyRemembered() {
        // The cast sits inside the try, so a non-RememberObserver ends as a logged
        // ClassCastException.
        try {
            (observer as RememberObserver).onRemembered()
        } catch (t: Throwable) {
            RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
        }
    }
}
