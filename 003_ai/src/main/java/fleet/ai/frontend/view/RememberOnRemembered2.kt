/*
 * Calls onRemembered on the held object, like RememberOnRemembered, and logs errors instead of
 * throwing.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberOnRemembered2(val it: Any) : () -> Unit {
  override fun invoke() {
    try {
      (it as RememberObserver).onRemembered()
    } catch (e: Throwable) {
      // Throwable is caught, so cast failures and errors inside onRemembered both end here and are
      // not rethrown.
      RuntimeLogger.logger.error(e, "Failed to call onRemembered on $it")
    }
  }
}
