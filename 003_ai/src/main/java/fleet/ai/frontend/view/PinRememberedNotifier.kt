package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

/**
 * A no-argument callback that calls onRemembered on the wrapped observer and logs any exception
 * without propagating it.
 */
class PinRememberedNotifier(
  private val observer: Any,
) : (() -> Unit) {
  override fun invoke() {
    notifyRemembered()
  }
  private fun notifyRemembered() {
    // The catch also covers the cast failing for observers of another type.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
    }
  }
}
