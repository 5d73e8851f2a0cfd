/*
 * On invocation, casts the held value to `RememberObserver` and calls `onRemembered`; any failure
 * is only logged.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRemembered2(private val value: Any?) : () -> Unit {

    private fun callOnRemembered() {
        // A failed cast of a non-observer value is caught by the same handler.
        try {
            (value as RememberObserver).onRemembered()
        }
        catch (e: Throwable) {
            RuntimeLogger.logger.error(e, "Failed to call onRemembered on $value")
        }
    }
    override fun invoke() {
        callOnRemembered()
    }
}
