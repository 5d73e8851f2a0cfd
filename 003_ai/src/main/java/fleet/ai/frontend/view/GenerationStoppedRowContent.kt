package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope

/**
 * Row content shown once generation has stopped; it holds only the regenerate button.
 */
private object GenerationStoppedRowContent : RowScope.() -> Unit {
    override fun RowScope.invoke() {
        RegenerateButton(false, false)
    }
}
