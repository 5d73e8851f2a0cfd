/*
 * Draws the left gutter for a sticky line. For the given editor data state, it asks the optional
 * gutter provider for an extender, builds a left-side gutter layout with that extender, and
 * renders EditorGutter at a fixed width with its height capped at the line height.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.gutterLayout
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterSide

internal class StickyLineGutterContent(
  private val gutterData: GutterData,
  private val focusState: ClosureContext.() -> FocusState,
  private val lineHeight: Float,
) : (ElnoviaContext, State<EditorData>) -> Unit {

  override fun invoke(cellConsumer: ElnoviaContext, sliceEditorDataState: State<EditorData>) {
    with(cellConsumer) {
      // When gutterProvider is null, the extender is null, and null is passed to both gutterLayout
      // and EditorGutter.
      val extender: GutterExtender? = gutterData.gutterProvider?.run { provide(sliceEditorDataState) }

      val layout = gutterLayout(sliceEditorDataState, GutterSide.Left, extender)

      // minWidth and maxWidth are both gutterData.width, which pins the width. Height is only
      // capped, with lineHeight read as dp.
      EditorGutter(
        sliceEditorDataState,
        layout,
        focusState,
        extender,
        modifier = Modifier.sizeIn(
          minWidth = gutterData.width,
          maxWidth = gutterData.width,
          maxHeight = lineHeight.dp,
        )
      )
    }
  }
}
