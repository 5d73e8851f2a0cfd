/*
 * Invokes onRemembered on the target cast to RememberObserver; every throwable, a failed cast
 * included, is logged instead of propagated.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCall2(private val target: Any?) : () -> Unit {
    override fun invoke() {
        try {
            (target as RememberObserver).onRemembered()
        } catch (th: Throwable) {
            RuntimeLogger.logger.error(th, "Failed to call onRemembered on $target")
        }
    }
}
