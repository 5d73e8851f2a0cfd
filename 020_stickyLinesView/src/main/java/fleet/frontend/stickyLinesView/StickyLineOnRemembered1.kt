/*
 * Calls onRemembered on the stored observer, which must be a RememberObserver. Any throwable,
 * including a failed cast, is logged instead of propagating.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

private class StickyLineOnRemembered1(private val observer: Any) : () -> Unit {
  override fun invoke() {
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }
}
