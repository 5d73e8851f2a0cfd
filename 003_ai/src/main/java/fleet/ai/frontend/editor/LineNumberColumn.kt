package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import elnovia.ui.components.editor.GutterLayout

/**
 * The line-number column of the gutter beside an interline. An interline is no document line, so
 * the column shows no number; it only takes the row's height, keeping the gutter's width in place.
 */
@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
internal fun RowScope.lineNumberColumn(gutterLayout: GutterLayout) {
  Spacer(Modifier.fillMaxHeight())
}
