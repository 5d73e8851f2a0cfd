// Stand-in for the host's git plug-in (fleet.git.frontend): the ids of the AI actions its views offer.
package fleet.git.frontend

import elnovia.model.ActionId

object GitAiActionIds {
  val explainCommit = ActionId("git.ai.explainCommit")
  val suggestCommitMessage = ActionId("git.ai.suggestCommitMessage")
}
