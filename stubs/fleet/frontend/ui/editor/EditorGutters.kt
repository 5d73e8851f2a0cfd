// Stand-in for the host's editor gutter: laying out an editor's gutter, and the gutter itself (recorded with the
// numbers of the lines it stands beside, not drawn).
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterSide

@Suppress("UnusedReceiverParameter")
fun ElnoviaContext.gutterLayout(editorData: State<EditorData>, side: GutterSide, extender: GutterExtender?): EditorGutterLayout =
  EditorGutterLayout(editorData, side, extender)

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.EditorGutter(
  editorData: State<EditorData>,
  layout: EditorGutterLayout,
  focusState: ClosureContext.() -> FocusState,
  extender: GutterExtender?,
  modifier: Modifier = Modifier,
) = this.layout("Gutter", editorData.value.linesLayout.lines(0).joinToString(" ") { (it.lineIdx + 1).toString() })
