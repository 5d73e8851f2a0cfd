// Stand-in for the host UI toolkit's editor component: an editor's view (recorded with its document's text, not drawn), and the height its lines take.
package elnovia.ui.components.editor

import andel.editor.LinesLayout
import andel.text.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import fleet.common.document.EditorEntity

fun ElnoviaContext.EditorView(
  editorModel: EditorModel? = null,
  data: EditorData? = null,
  isEnabled: Boolean = true,
  modifier: Modifier = Modifier,
  editorEntity: EditorEntity? = null,
  trailingContent: (ElnoviaContext.() -> Unit)? = null,
  headerContent: (ElnoviaContext.() -> Unit)? = null,
) {
  val editor = editorEntity ?: data?.editorEntity
  layout(if (isEnabled) "Editor" else "Editor (disabled)", editor?.document?.text?.asString() ?: editorModel?.editor?.document?.text?.asString()) {
    headerContent?.invoke(this)
    trailingContent?.invoke(this)
  }
}

/** The height of [linesLayout]'s lines of [text], each [lineHeight] high. */
fun editorHeight(linesLayout: LinesLayout, text: Text, lineHeight: Dp): Dp = lineHeight * linesLayout.linesCount.toInt()

/** The same, the model and data read from the cells that keep them. */
@JvmName("EditorViewOfStates")
fun ElnoviaContext.EditorView(
  editorModel: androidx.compose.runtime.State<EditorModel>,
  data: androidx.compose.runtime.State<EditorData>,
  isEnabled: Boolean = true,
  modifier: Modifier = Modifier,
  trailingContent: (ElnoviaContext.() -> Unit)? = null,
  headerContent: (ElnoviaContext.() -> Unit)? = null,
) = EditorView(editorModel.value, data.value, isEnabled, modifier, null, trailingContent, headerContent)
