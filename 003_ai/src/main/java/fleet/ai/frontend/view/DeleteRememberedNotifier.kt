package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

/**
 * A no-argument callback that calls onRemembered on the wrapped observer and logs failures rather
 * than rethrowing them.
 */
class DeleteRememberedNotifier(
  private val observer: Any,
) : (() -> Unit) {
  override fun invoke() {
    notifyRemembered()
  }
  private fun notifyRemembered() {
    // A non-RememberObserver observer fails the cast here, and that failure is logged too.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
    }
  }
}
