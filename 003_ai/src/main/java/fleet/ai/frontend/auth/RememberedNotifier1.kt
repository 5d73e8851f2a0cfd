/*
 * Calls onRemembered on the held observer and logs anything it throws instead of rethrowing it.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedNotifier1(private val observer: Any?) : () -> Unit {
  override fun invoke(): Unit {
    // A failed cast is caught and logged as well.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on " + observer)
    }
  }
}
