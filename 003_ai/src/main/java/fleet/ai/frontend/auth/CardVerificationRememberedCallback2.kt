/*
 * Deferred action that calls onRemembered on its value; a failed cast or a throwing callback is
 * logged as an error and never propagates.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class CardVerificationRememberedCallback2(private val value: Any?) : () -> Unit {
   override fun invoke() {
      try {
         (value as RememberObserver).onRemembered()
      } catch (throwable: Throwable) {
         RuntimeLogger.logger.error(
            throwable, "Failed to call onRemembered on $value")
      }
   }
}
