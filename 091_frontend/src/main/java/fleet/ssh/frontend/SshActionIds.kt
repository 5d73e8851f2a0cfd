package fleet.ssh.frontend

import elnovia.model.ActionId
import elnovia.model.ActionTrigger

/** The ids of the SSH plug-in's own actions. */
object SshActionIds {
  /** Connects with what the SSH form holds. */
  val Connect = ActionTrigger(ActionId("ssh.connect"))
}
