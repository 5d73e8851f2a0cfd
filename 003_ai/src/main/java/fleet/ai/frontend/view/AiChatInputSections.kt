package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.attachments.attachmentsPopupView
import fleet.ai.frontend.attachments.isEmpty
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorView

/**
 * The input editor with the attached snippets above its text. Escape in it ends the editing of
 * [editedMessage], and the licence gates it as it gates the rest of the input.
 */
@Composable
internal fun ColumnScope.AttachedFiles(
  pluginScope: PluginScope,
  attachedSnippets: List<ChatSnippetAttachmentEntity>,
  editorModel: State<EditorModel>,
  editorData: State<EditorData>,
  editedMessage: AiChatEditMessageEntity?,
) {
  Box(modifier = Modifier.cancelEditOnEscape(pluginScope, editedMessage)) {
    EditorView(
      editorModel = editorModel,
      data = editorData,
      isEnabled = isAiLicenseActive(),
      headerContent = if (attachedSnippets.isNotEmpty()) {
        { Column { ChatCodeSnippets(pluginScope = pluginScope, attachedSnippets = attachedSnippets) } }
      } else null,
    )
  }
}

/** A spinner and a line of text while the tab waits for the response; nothing otherwise. */
@Composable
internal fun ColumnScope.ProcessingMessage(tab: AiAssistantTabEntity) {
  if (tab.isWaitingForResponse) {
    Row(
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      ProgressSpinner()
      UiText("Processing".ellipsise(), color = theme[ThemeKeys.textSecondary])
    }
  }
}

/** Says that a message is being edited; its button ends the editing, as Escape does. */
@Composable
internal fun ColumnScope.FinishEditing(editedMessage: AiChatEditMessageEntity, tab: AiAssistantTabEntity, pluginScope: PluginScope) {
  Row(
    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    UiText("Editing message", color = theme[ThemeKeys.textSecondary])
    Button(
      onClick = { pluginScope.changeAsync { editedMessage.delete() } },
      style = ghostButtonStyle(),
      enabled = !tab.isWaitingForResponse,
      text = "Cancel",
    )
  }
}

/** The open mention or command popup (there is at most one), listed under the input; nothing while none is open. */
@Composable
internal fun ColumnScope.CompletionMenu(
  tab: AiAssistantTabEntity,
  editorModel: State<EditorModel>,
  editorData: State<EditorData>,
  pluginScope: PluginScope,
) {
  val popup = AiAttachmentPopupEntity.singleOrNull()
  if (popup != null && !popup.isEmpty) {
    attachmentsPopupView(popup, pluginScope) { pluginScope.changeAsync { popup.close(this) } }
  }
}

/** How many characters the input may still take; no send of the chat limits its input, so nothing is shown. */
@Composable
internal fun ColumnScope.CharactersRemaining(sendEntity: AiChatSendEntity?) = Unit

/** The row of the input's controls and its send button, on while the licence is active. */
@Composable
internal fun ColumnScope.SendRow(
  pluginScope: PluginScope,
  tab: AiAssistantTabEntity,
  inputEditor: EditorEntity,
  inputHistory: List<String>,
  sendEntity: AiChatSendEntity?,
) {
  Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
    ChatInputButtons(tab = tab, sendEntity = sendEntity, editorEntity = inputEditor, isTextInputEnabled = isAiLicenseActive())
  }
}
