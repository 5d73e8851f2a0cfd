/*
 * Wraps an object as a callback that calls its onRemembered hook and logs any error instead of
 * rethrowing it.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedAction(
  private val value: Any,
) : () -> Unit {
  override fun invoke() {
    // The cast is inside the try, so a non-RememberObserver value is also logged.
    try {
      (value as RememberObserver).onRemembered()
    } catch (error: Throwable) {
      RuntimeLogger.logger.error(error, "Failed to call onRemembered on $value")
    }
  }
}
