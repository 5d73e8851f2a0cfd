// Stand-in for the host's AI frontend: the ids of its actions that other plug-ins perform.
package fleet.frontend.ai

import elnovia.model.ActionId
import elnovia.model.ActionTrigger

object AiFrontendActionIds {
  val workspaceInDocker = ActionTrigger(ActionId("ai/workspace-in-docker"))
  val loginOrRegister = ActionTrigger(ActionId("ai/login-or-register"))
  val toggleAiCompletion = ActionTrigger(ActionId("ai/toggle-completion"))
  val toggleInlineAiPrompt = ActionTrigger(ActionId("ai/toggle-inline-ai-prompt"))
  val showInlineAiPrompt = ActionTrigger(ActionId("ai/show-inline-ai-prompt"))
  val hideInlineAiPrompt = ActionTrigger(ActionId("ai/hide-inline-ai-prompt"))
  val generateDocumentation = ActionTrigger(ActionId("ai/generate-documentation"))
  val generateUnitTests = ActionTrigger(ActionId("ai/generate-unit-tests"))
  val convertCode = ActionTrigger(ActionId("ai/convert-code"))
  val explainSelectedCode = ActionTrigger(ActionId("ai/explain-selected-code"))
  val attachCode = ActionTrigger(ActionId("ai/attach-code"))
  val findError = ActionTrigger(ActionId("ai/find-error"))
  val newAssistantTool = ActionTrigger(ActionId("ai/new-assistant-tool"))
}
