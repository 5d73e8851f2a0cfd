// Stand-in for the host's help menu: the ids of its actions; each action's id is its entry's name.
package fleet.frontend.ui.help

import elnovia.model.ActionId

enum class HelpActionId {
  TriggerProfiling,
  ProfileStartup,
  DiagSnapshots,
  CaptureMemSnapshot;

  val id: ActionId = ActionId(name)
}
