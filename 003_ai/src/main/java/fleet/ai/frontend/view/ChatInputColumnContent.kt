/*
 * Renders the chat input column: an optional attachment area sits above a prompt editor that keeps
 * input history. Attachments are drawn first. Then the current editorModel and editorData values
 * are read, and the editor gets the tab's hint, the send buttons, a submit handler bound to the
 * tab, and a height of one to seven lines.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.compose.theme.components.scrollbarIslandPadding
import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.textInputWithHistory

internal class ChatInputColumnContent(
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
  private val pluginScope: PluginScope,
  private val editorModel: State<EditorModel>,
  private val editorData: State<EditorData>,
  private val tab: AiAssistantTabEntity,
  private val inputHistory: List<String>,
  private val isEnabled: Boolean,
) : Function1<ColumnScope, Unit> {
  override fun invoke(columnScope: ColumnScope) {
    // Snippet attachment
    if (attachedSnippets.isNotEmpty()) {
      // singleOrNull returns null when two or more snippets are attached, so the inline snippet
      // editor appears only for exactly one attachment.
      val attach = attachedSnippets.singleOrNull()
      if (attach != null && !attach.attachment.wholeFile) {
        columnScope.renderCodeSnippetEditor(pluginScope, attach)
      }
      else {
        // This branch handles several snippets or a single whole-file attachment, and lays them
        // out in a wrapping row.
        columnScope.FlowRow(modifier = Modifier.padding(
          start = 12.dp,
          end = 12.dp,
          top = 12.dp,
        ), content = SnippetAttachmentsRow(attachedSnippets, pluginScope))
      }
    }

    // Prompt editor
    val model = editorModel.value
    val data = editorData.value
    val placeholder = with(tab) { columnScope.getChatInputHint() }
    // The island padding is split evenly, so 8.dp would give 4.dp above and 4.dp below the editor.
    val padding = PaddingValues(top = scrollbarIslandPadding / 2, bottom = scrollbarIslandPadding / 2)
    val textFieldStyle = columnScope.inputStyleNoBorder()
    columnScope.textInputWithHistory(
      editorModel = model,
      data = data,
      history = inputHistory,
      bottomRowContent = SendButtonsContent(tab, isEnabled),
      onHistoryBack = NoOpTextHandler,
      placeholderText = placeholder,
      onSubmit = TextSubmitHandler(pluginScope, tab),
      padding = padding,
      minLines = 1,
      maxLines = 7,
      style = textFieldStyle,
      enabled = isEnabled
    )
  }
}
