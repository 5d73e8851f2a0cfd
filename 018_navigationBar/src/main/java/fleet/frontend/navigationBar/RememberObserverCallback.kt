/*
 * Calls onRemembered on the given observer and logs any throwable instead of letting it propagate,
 * including the failed cast when the observer is null or not a RememberObserver.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger
import kotlin.jvm.internal.Lambda

public class RememberObserverCallback(private val observer: Any?) : Function0<Unit>, Lambda<Unit>(0) {

  override fun invoke(): Unit = run {
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (e: Throwable) {
      RuntimeLogger.logger.error(e, "Failed to call onRemembered on $observer")
    }
  }
}
