/*
 * Wraps the chat input in a box layout. When invoked with a BoxScope, it places a Column in the
 * box and passes all seven constructor values unchanged to ChatInputColumnContent, which draws the
 * attachments and the prompt editor.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.State

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData

internal class ChatInputBoxContent(
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
  private val pluginScope: PluginScope,
  private val editorModel: State<EditorModel>,
  private val editorData: State<EditorData>,
  private val tab: AiAssistantTabEntity,
  private val inputHistory: List<String>,
  private val isEnabled: Boolean,
) : Function1<BoxScope, Unit> {
  override fun invoke(boxScope: BoxScope) {
    // A new column content object is built on each invocation, so the State values are read when
    // the column renders.
    boxScope.Column(
      content = ChatInputColumnContent(
        attachedSnippets = attachedSnippets,
        pluginScope = pluginScope,
        editorModel = editorModel,
        editorData = editorData,
        tab = tab,
        inputHistory = inputHistory,
        isEnabled = isEnabled
      )
    )
  }
}
