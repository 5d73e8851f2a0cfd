/*
 * Builds the editor model for a chat tab's input editor from the tab's plugin scope, passing false
 * as the flag and ignoring the given context.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel

internal class AiChatInputEditorModelCell(
  private val tab: AiAssistantTabEntity,
  private val pluginScope: PluginScope,
) : (ElnoviaContext) -> EditorModel {
  override fun invoke(rememberCell: ElnoviaContext): EditorModel = editorModel(tab.inputEditor, pluginScope, false)
}
