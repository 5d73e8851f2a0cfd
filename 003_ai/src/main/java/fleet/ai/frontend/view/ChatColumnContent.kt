/*
 * Builds the chat input block as a lambda run on a ColumnScope: a padded column with the attached
 * code snippets, a text input with history, an 8 dp spacer and the input buttons. All data comes
 * through the constructor. editorModel and editorData are State objects whose current values are
 * read on each invoke. Enter sends the message for the tab, and Escape is tied to editedMessage.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.scrollbarIslandPadding
import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.textInputWithHistory
import elnovia.ui.components.editor.EditorData

internal class ChatColumnContent(
  private val pluginScope: PluginScope,
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
  private val editorModel: State<EditorModel>,
  private val editorData: State<EditorData>,
  private val editedMessage: AiChatEditMessageEntity,
  private val tab: AiAssistantTabEntity,
  private val isEnabled: Boolean,
  private val sendEntity: AiChatSendEntity?,
  private val inputHistory: List<String>,
  private val inputEditor: EditorEntity,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {


    // The 8 dp padding surrounds every child, so the snippets, the input and the buttons share the
    // same inset.
    column.Column(Modifier.padding(8.dp)) {
      ChatCodeSnippets(pluginScope, attachedSnippets)


      // Both values are read once per invoke and passed on to the input as plain objects.
      val editorState = editorModel.value
      val editorSettings = editorData.value

      // The width is capped at chatMaxWidth, and Escape handling is attached together with
      // editedMessage.
      val inputModifier = Modifier.width(chatMaxWidth).cancelEditOnEscape(pluginScope,
        editedMessage)


      // with(tab) makes tab the receiver for getChatInputHint.
      val chatInputHint = with(tab) { getChatInputHint() }


      // Text changes are ignored here. The field grows from 1 to 7 lines, with half of
      // scrollbarIslandPadding above and below. The field is enabled if either condition holds:
      // isEnabled=false with a non-null sendEntity still enables it, and only isEnabled=false with
      // sendEntity=null disables it.
      textInputWithHistory(editorState = editorState,
                           editorData = editorSettings,
                           historyEntries = inputHistory,
                           onTextChanged = { },
                           modifier = inputModifier,
                           placeholder = chatInputHint,
                           contentPadding = PaddingValues(top = scrollbarIslandPadding / 2, bottom = scrollbarIslandPadding / 2),
                           minLines = 1,
                           maxLines = 7,
                           style = inputStyleWithRoundedBorder(),
                           onEnter = {
                             onSendClick(pluginScope, tab)
                           },
                           enabled = isEnabled || sendEntity != null)

      Spacer(Modifier.height(8.dp))
      // The buttons get the raw isEnabled value, not the combined condition used for the field.
      ChatInputButtons(tab, sendEntity, inputEditor, isEnabled)
    }
  }
}
