// Stand-in for the host's AI frontend: the ids of its actions that other plug-ins perform.
package fleet.frontend.ai

import elnovia.model.ActionId
import elnovia.model.ActionTrigger

object AiFrontendActionIds {
  val workspaceInDocker = ActionTrigger(ActionId("ai/workspace-in-docker"))
}
