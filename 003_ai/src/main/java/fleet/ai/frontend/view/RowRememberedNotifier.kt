package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

/**
 * A no-argument callback that calls onRemembered on the wrapped observer and logs any failure
 * rather than letting it escape.
 */
class RowRememberedNotifier(
  private val observer: Any,
) : (() -> Unit) {
  override fun invoke() {
    notifyRemembered()
  }
  private fun notifyRemembered() {
    // A failed cast for an observer of another type is caught and logged as well.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
    }
  }
}
