/*
 * Runs the held value's onRemembered hook when invoked, and a failure gets logged with the value
 * but is never rethrown.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedCallback3(remembered: Any) : Function0<Unit> {
  val remembered: Any = remembered
  override fun invoke() {
    // The cast also sits inside the try, so a value of the wrong type only produces a log entry.
    try {
      (remembered as RememberObserver).onRemembered()
    } catch (t: Throwable) {
      RuntimeLogger.logger.error(t, "Failed to call onRemembered on " + remembered)
    }
  }
}
