/*
 * Same as NotifyRemembered1: calls onRemembered on the target as a RememberObserver, logging
 * rather than rethrowing any Throwable, bad casts included.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class NotifyRemembered2(
  private val target: Any,
) : () -> Unit {
  override fun invoke() {
    try {
      (target as RememberObserver).onRemembered()
    } catch (e: Throwable) {
      RuntimeLogger.logger.error(e, "Failed to call onRemembered on $target")
    }
  }
}
