/*
 * Calls onRemembered on the target cast to RememberObserver. Any Throwable is logged and not
 * propagated, including a ClassCastException when the target is not an observer.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

private class OnRememberedCall(private val target: Any) : () -> Unit {
  override fun invoke() {
    callOnRemembered()
  }

  private fun callOnRemembered() {
    try {
      (target as RememberObserver).onRemembered()
    }
    catch (error: Throwable) {
      RuntimeLogger.logger.error(error, "Failed to call onRemembered on $target")
    }
  }
}
