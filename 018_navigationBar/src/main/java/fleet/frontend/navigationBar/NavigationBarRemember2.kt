/*
 * Wraps an `onRemembered` call on the observer in a callback that reports every failure through
 * the runtime logger.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

private fun onRememberedCallback2(observer: Any): () -> Unit = {
  run {
    // A failed cast or a throwing `onRemembered` both reach the catch below.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (ex: Throwable) {
      RuntimeLogger.logger.error(ex, "Failed to call onRemembered on " + observer)
    }
  }
}
