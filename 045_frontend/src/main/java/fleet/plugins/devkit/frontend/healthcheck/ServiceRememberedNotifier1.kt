package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

// Tells a remembered value that it was remembered, logging any failure.
fun serviceRememberedNotifier1(value: Any?): () -> Unit = {
    try {
        (value as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
        // Catches Throwable, so a null or non-observer value is logged rather than thrown.
        RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $value")
    }
}
