/*
 * Invoking this callback calls onRemembered on the held value, and any throwable is logged rather
 * than propagated to the caller.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback4(remembered: Any) : Function0<Unit> {
  val remembered: Any = remembered
  override fun invoke() {
    // Casting inside the try means a value that is not a RememberObserver is logged instead of
    // thrown.
    try {
      (remembered as RememberObserver).onRemembered()
    } catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on " + remembered)
    }
  }
}
