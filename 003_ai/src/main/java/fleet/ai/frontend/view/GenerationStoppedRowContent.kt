/*
 * Row content that renders only a regenerate button, passing false for both its arguments.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope

private object GenerationStoppedRowContent : (RowScope) -> Unit {
    override fun invoke(scope: RowScope): Unit = with(scope) {
        RegenerateButton(false, false)
    }
}
