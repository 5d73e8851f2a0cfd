package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActionIds
import fleet.frontend.actions.FleetDataKeys
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction

fun hideInlineAiPrompt(pluginScope: PluginScope): Action =
  buildAction(AiActionIds.hideInlineAiPrompt, "Hide Generate Code") {
    // Both inline prompt actions require the last editor entity; the request itself, not its
    // value, goes to the handler.
    val editorReq = required(FleetDataKeys.LastEditorEntity)
    dynamic(hideInlineAiPromptHandler(editorReq, pluginScope))
  }

fun showInlineAiPrompt(pluginScope: PluginScope): Action =
  buildAction(AiActionIds.showInlineAiPrompt, "Show Generate Code") {
    val editorReq = required(FleetDataKeys.LastEditorEntity)
    dynamic(showInlineAiPromptHandler(editorReq, pluginScope))
  }
