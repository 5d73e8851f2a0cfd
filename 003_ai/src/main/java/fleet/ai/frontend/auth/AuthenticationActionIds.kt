/*
 * Holds the ai/-prefixed action identifiers for getting or activating a license, contacting
 * support and requesting higher limits.
 */
package fleet.ai.frontend.auth

import elnovia.model.ActionId

object AuthenticationActionIds {
  val GetProLicense: ActionId = ActionId("ai/get-pro")
  val ActivateLicense: ActionId = ActionId("ai/activate")
  val ContactSupport: ActionId = ActionId("ai/contact-support")
  val RequestLimitsIncrease: ActionId = ActionId("ai/request-limits-increase")
}
