/*
 * Named action ids for logging in and managing licenses.
 */
package fleet.authentication

import elnovia.model.ActionId

object AuthenticationActionId {
  val JBALogIn = ActionId("log-in-to-JBA")

  val JBAManageLicenses = ActionId("manage-licenses")
}
