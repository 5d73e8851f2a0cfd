/*
 * Invokes onRemembered on a stored observer and logs any failure instead of rethrowing it.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedHook5(
    private val observer: Any?
) : () -> Unit {
    override fun invoke() {
        // A null or non-RememberObserver value fails the cast, and that failure is caught and
        // logged as well.
        try {
            (observer as RememberObserver).onRemembered()
        } catch (throwable: Throwable) {
            RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
        }
    }
}
