/*
 * Builds the editor model for a chat tab's input editor with language server support off, reading
 * the tab's editor on each call; the context goes unused.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel

internal class FleetAiChatInputEditorModelCell(
  private val tab: AiAssistantTabEntity,
  private val pluginScope: PluginScope,
) : (ElnoviaContext) -> EditorModel {
  override fun invoke(CACHE: ElnoviaContext): EditorModel {
    return editorModel(tab.inputEditor, pluginScope, withLsp = false)
  }
}
