package fleet.frontend.stickyLinesView

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.theme.getTheme
import fleet.frontend.ui.editor.StickyLinesParams
import fleet.frontend.ui.editor.StickyLinesViewRenderer
import elnovia.ElnoviaContext
import elnovia.boundary
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.drawEditorBackgrounds
import elnovia.ui.components.editor.drawEditorContent

internal fun stickyLinesViewRenderer(function: ElnoviaContext.(StickyLinesParams) -> Unit): StickyLinesViewRenderer =
  StickyLinesViewRenderer(function)

// Draws the backgrounds and the content of the sticky lines editor into a canvas.
private fun subcomposeStickyEditorContent(editorDataState: State<EditorData>,
                                          editorViewport: EditorViewport,
                                          monospacedFontMetrics: MonospacedFontMetrics): ElnoviaContext.() -> Unit = {
  boundary {
    // The theme is resolved here, outside the draw block.
    val theme = getTheme()
    // EditorData is read inside the draw block, so a new value only redraws this canvas instead of
    // recomposing it.
    Canvas(Modifier) {
      // Backgrounds are drawn first so the content drawn next paints over them.
      drawEditorBackgrounds(editorDataState.value, editorViewport, monospacedFontMetrics, theme)
      drawEditorContent(editorDataState.value, editorViewport, monospacedFontMetrics)
    }
  }
}
