/*
 * Invoking this callback runs onRemembered on the held value, logging any throwable instead of
 * passing it to the caller.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback2(remembered: Any) : Function0<Unit> {
  val remembered: Any = remembered
  override fun invoke() {
    // A failed cast, when the value is not a RememberObserver, ends up in the same log path.
    try {
      (remembered as RememberObserver).onRemembered()
    } catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on " + remembered)
    }
  }
}
