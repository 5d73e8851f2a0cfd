/*
 * Maps password dialog actions to ActionId values built from their string ids.
 */
package fleet.authentication

import elnovia.model.ActionId

enum class PassDialogActionIds(id: String) {
  Close("password-dialog/close");

  val id: ActionId = ActionId(id)
}
