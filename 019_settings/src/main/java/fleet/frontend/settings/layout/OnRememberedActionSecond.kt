/*
 * Runs a value's RememberObserver.onRemembered when invoked, and catches and logs every Throwable
 * rather than letting it escape.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedActionSecond(
  private val value: Any,
) : () -> Unit {
  override fun invoke() {
    // A failed cast is caught here too, together with errors from the hook.
    try {
      (value as RememberObserver).onRemembered()
    } catch (error: Throwable) {
      RuntimeLogger.logger.error(error, "Failed to call onRemembered on $value")
    }
  }
}
