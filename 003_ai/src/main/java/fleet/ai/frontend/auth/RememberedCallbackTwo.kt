/*
 * Returns a callback that casts its argument to RememberObserver and calls onRemembered, logging
 * any error, including a failed cast, instead of rethrowing.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

fun rememberedCallbackTwo(rememberObserver: Any): () -> Unit = {
  try {
    (rememberObserver as RememberObserver).onRemembered()
  }
  catch (t: Throwable) {
    RuntimeLogger.logger.error(t, "Failed to call onRemembered on $rememberObserver")
  }
}
