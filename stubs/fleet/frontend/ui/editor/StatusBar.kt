// Stand-in for the host's editor: the status bar's height, buttons, actions and the elements at its right end (recorded, not drawn).
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Action
import fleet.compose.theme.components.ButtonStyle

val statusBarHeight: Dp = 22.dp

fun ElnoviaContext.statusBarToggleButtonStyle(): ButtonStyle = ButtonStyle()

fun editorStatusBarMutableContextActions(data: EditorStatusBarData): List<Action> = data.contextActions

/** The caret's offset and the language, at the right end of the status bar. */
fun ElnoviaContext.RightElements(data: State<EditorStatusBarData>) {
  data.value.caret?.let { layout("Text", "offset ${it.primaryCaret.offset}") }
  data.value.language?.let { layout("Text", it.name) }
}
