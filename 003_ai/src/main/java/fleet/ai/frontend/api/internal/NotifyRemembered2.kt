/*
 * Callback that tells an observer it was remembered, logging any failure instead of throwing it.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class NotifyRemembered2(private val observer: Any) : () -> Unit {
  override fun invoke() {
    // A failed cast, when observer is not a RememberObserver, is caught and logged too.
    try {
      (observer as RememberObserver).onRemembered()
    } catch (e: Throwable) {
      RuntimeLogger.logger.error(e, "Failed to call onRemembered on $observer")
    }
  }
}
