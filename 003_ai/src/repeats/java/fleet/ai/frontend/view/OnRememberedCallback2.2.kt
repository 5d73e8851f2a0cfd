/*
 * Same behavior as the other callback: it casts the target to RememberObserver and calls
 * onRemembered, and any failure, a bad cast included, is logged rather than propagated.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback2(private val target: Any) : () -> Unit {
  override fun invoke() {
    try {
      (target as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $target")
    }
  }
}
