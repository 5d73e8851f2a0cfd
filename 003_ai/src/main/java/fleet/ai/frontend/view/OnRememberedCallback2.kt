/*
 * Casts the observer to RememberObserver and calls onRemembered; a failed cast or any thrown error
 * is logged, not rethrown.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback2(private val observer: Any) : Function0<Unit> {
  override fun invoke() {
    try {
      (observer as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }
}
