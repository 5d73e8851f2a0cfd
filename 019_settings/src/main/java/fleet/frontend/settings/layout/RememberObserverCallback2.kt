/*
 * Adapts an untyped observer into a no-argument function, letting the remembered hook run through
 * any plain callback slot.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

/**
 * Triggers [RememberObserver.onRemembered] on the stored [observer] and logs any failure.
 */
class RememberObserverCallback2(
  private val observer: Any,
) : () -> Unit {
  fun callOnRemembered() {
    // The cast sits inside the try, so a wrong observer type is logged rather than thrown.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }

  override fun invoke() {
    callOnRemembered()
  }
}
