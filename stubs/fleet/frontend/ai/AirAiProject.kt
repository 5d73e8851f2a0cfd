// Stand-in for the host's AI frontend: the trigger of the AI product's "new workspace with AI" action.
package fleet.frontend.ai

import elnovia.model.ActionId
import elnovia.model.ActionTrigger

val airAiProject: ActionTrigger = ActionTrigger(ActionId("air/new-workspace-with-ai"))
