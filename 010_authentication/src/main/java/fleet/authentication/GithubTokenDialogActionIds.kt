/*
 * Declares the action id that closes the GitHub token dialog.
 */
package fleet.authentication

import elnovia.model.ActionId

enum class GithubTokenDialogActionIds(id: String) {
  Close("github-token-dialog/close");

  val id: ActionId = ActionId(id)
}
