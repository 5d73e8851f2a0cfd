/*
 * Wraps an untyped observer as a no-argument function, so its remembered hook can run wherever a
 * plain callback is expected.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

/**
 * Triggers [RememberObserver.onRemembered] on the stored [observer] and logs any failure.
 */
class RememberObserverCallback1(
  private val observer: Any,
) : () -> Unit {
  fun callOnRemembered() {
    // A failed cast also throws inside this block, so a non-observer is logged instead of
    // propagating.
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
