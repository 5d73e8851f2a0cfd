/*
 * Casts the stored value to RememberObserver and calls onRemembered, and logs any Throwable raised
 * there rather than letting it escape.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class StickyRememberCallback3(private val value: Any) : () -> Unit {
  override fun invoke() {
    try {
      (value as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $value")
    }
  }
}
