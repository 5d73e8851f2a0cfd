/*
 * Invoking this callback runs the held value's onRemembered hook, and any failure is logged rather
 * than rethrown.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback1(remembered: Any) : Function0<Unit> {
  val remembered: Any = remembered
  override fun invoke() {
    // A value that isn't a RememberObserver fails the cast, and that failure is caught and logged
    // too.
    try {
      (remembered as RememberObserver).onRemembered()
    } catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on " + remembered)
    }
  }
}
