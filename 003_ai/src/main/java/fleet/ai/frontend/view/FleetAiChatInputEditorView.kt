package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.compose.runtime.ComposeCell
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData

/**
 * The prompt editor of the chat input: the attached snippets stacked above the editor of the tab's input, in one box.
 */
@Composable
internal fun ElnoviaContext.FleetAiChatInputEditorView(
  tab: AiAssistantTabEntity,
  editorModel: EditorModel,
  editorData: EditorData,
  inputHistory: List<String>,
  attachedSnippets: List<ChatSnippetAttachmentEntity>,
  isEnabled: Boolean,
  pluginScope: PluginScope,
) {
  Box(content = ChatInputBoxContent(attachedSnippets, pluginScope, ComposeCell(editorModel), ComposeCell(editorData), tab, inputHistory, isEnabled))
}
