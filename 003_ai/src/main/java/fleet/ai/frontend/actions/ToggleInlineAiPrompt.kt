/*
 * Builds two actions that hide or show the inline code-generation prompt in the last used editor.
 * Each action requires that editor and passes it, with the plugin scope, to a private handler run
 * by dynamic. The hide handler hides its action when the editor has no prompt interline, and both
 * handlers apply their edits through pluginScope.changeAsync.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.editor.PromptInterlineEntity
import fleet.ai.frontend.editor.hidePromptInterline
import fleet.ai.frontend.editor.showPromptInterline
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.model.buildAction

fun hideInlineAiPrompt(pluginScope: PluginScope): Action =
  buildAction(AiActionIds.hideInlineAiPrompt, "Hide Generate Code") {
    val editorReq = required(FleetDataKeys.lastEditorEntity)
    // Only the first prompt interline found for this editor is removed.
    dynamic(hideInlineAiPromptHandler(editorReq, pluginScope))
  }

fun showInlineAiPrompt(pluginScope: PluginScope): Action =
  buildAction(AiActionIds.showInlineAiPrompt, "Show Generate Code") {
    val editorReq = required(FleetDataKeys.lastEditorEntity)
    // Unlike hide, this handler never hides its action, so show is offered even when a prompt is
    // already open.
    dynamic(showInlineAiPromptHandler(editorReq, pluginScope))
  }

/** Hidden while the editor shows no prompt interline; else the callback removes it. */
private fun hideInlineAiPromptHandler(editorReq: Requirement<EditorEntity>, pluginScope: PluginScope): PresenterScope.() -> Unit = {
  val editor = getValue(editorReq)
  val interline = entities(EditorInterlineEntity.editorAttr, editor).filterIsInstance<PromptInterlineEntity>().firstOrNull()
  if (interline == null) setHidden(true)
  else callback { pluginScope.changeAsync { hidePromptInterline(editor, interline) } }
}

/** The callback opens the prompt interline at the editor's caret. */
private fun showInlineAiPromptHandler(editorReq: Requirement<EditorEntity>, pluginScope: PluginScope): PresenterScope.() -> Unit = {
  val editor = getValue(editorReq)
  callback { pluginScope.changeAsync { showPromptInterline(pluginScope, editor) } }
}
