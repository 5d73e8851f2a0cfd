/*
 * A no-argument callback that calls onRemembered on the wrapped observer and logs any failure
 * instead of throwing it.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class ActionRememberedNotifier(
  private val observer: Any,
) : (() -> Unit) {
  override fun invoke() {
    notifyRemembered()
  }
  private fun notifyRemembered() {
    // Catching Throwable also covers a failed cast when observer is not a RememberObserver.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on $observer")
    }
  }
}
