/*
 * Runs as a no-argument callback that casts the held observer to RememberObserver and calls
 * onRemembered, logging any Throwable, including a failed cast, instead of rethrowing it.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRemembered2(
  private val observer: Any,
) : () -> Unit {
  override fun invoke() {
    try {
      (observer as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }
}
