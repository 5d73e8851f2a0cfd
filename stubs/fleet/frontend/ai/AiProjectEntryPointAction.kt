// Stand-in for the host's AI frontend: the places a new workspace made with AI is started from, each with the action that starts it (this host has one, its main menu).
package fleet.frontend.ai

import elnovia.model.ActionId
import elnovia.model.ActionTrigger

enum class AiProjectEntryPointAction(val id: ActionTrigger) {
  MainMenu(ActionTrigger(ActionId("ai/new-workspace-with-ai"))),
}
