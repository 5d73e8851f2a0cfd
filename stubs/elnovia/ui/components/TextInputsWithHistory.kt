// Stand-in for the host UI toolkit's components: a text field over an editor that steps back through the texts
// entered before (recorded with its editor's text or its placeholder, not drawn; a click submits).
package elnovia.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.events.HandlerScope

/**
 * The field in the forms the views call it in: its editor ([editorState] or [editorModel]) and drawing data ([editorData]
 * or [data]), the [history] (or [historyEntries]) of texts, its placeholder, paddings and lines, and what Enter does
 * ([onEnter], or [onSubmit] with the text). A field that is not [enabled] takes no input; [bottomRowContent] is laid out
 * under the text.
 */
fun ElnoviaContext.textInputWithHistory(
  editorState: EditorModel? = null,
  editorModel: EditorModel? = null,
  editorData: EditorData? = null,
  data: EditorData? = null,
  historyEntries: List<String> = emptyList(),
  history: List<String> = emptyList(),
  onTextChanged: (String) -> Unit = {},
  onHistoryBack: (String) -> Unit = {},
  modifier: Modifier = Modifier,
  placeholder: String? = null,
  placeholderText: String? = null,
  contentPadding: PaddingValues? = null,
  padding: PaddingValues? = null,
  minLines: Int = 1,
  maxLines: Int = Int.MAX_VALUE,
  style: TextInputStyle = TextInputStyle(),
  onEnter: (() -> Unit)? = null,
  onSubmit: ((HandlerScope, String) -> Unit)? = null,
  bottomRowContent: ((ElnoviaContext) -> Unit)? = null,
  enabled: Boolean = true,
) {
  val text = (editorState ?: editorModel)?.editor?.document?.text?.asString()
    ?: (editorData ?: data)?.editorEntity?.document?.text?.asString()
    ?: ""
  val submit: (() -> Unit)? = if (!enabled) null else ({
    onEnter?.invoke()
    onSubmit?.invoke(HandlerScope(), text)
  })
  layout(if (enabled) "TextInput" else "TextInput (disabled)", text.ifEmpty { placeholder ?: placeholderText.orEmpty() }, submit) {
    bottomRowContent?.invoke(this)
  }
}

/**
 * The field over a [model] of its text: [onConfirm] gets the text when Enter is pressed (after the model's own Enter),
 * [singleLineActions] are laid out beside the text; the stand-in offers no suggestions, so [derivingSuggestions] is not asked.
 */
fun ElnoviaContext.textInputWithHistory(
  model: TextInputModel,
  history: List<String> = emptyList(),
  onConfirm: ((String) -> Unit)? = null,
  modifier: Modifier = Modifier,
  placeholder: String? = null,
  singleLineActions: (ElnoviaContext.() -> Unit)? = null,
  derivingSuggestions: ((String) -> String?)? = null,
  style: TextInputStyle = TextInputStyle(),
) {
  val text = model.state.read().content
  layout("TextInput", text.ifEmpty { placeholder.orEmpty() }, {
    HandlerScope().(model.onEnter)()
    onConfirm?.invoke(model.state.read().content)
    Unit
  }.takeIf { model.state.read().enabled }) {
    singleLineActions?.invoke(this)
  }
}
