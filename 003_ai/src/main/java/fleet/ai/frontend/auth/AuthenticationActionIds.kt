package fleet.ai.frontend.auth

import elnovia.model.ActionId

/**
 * Each string identifies its action, so editing one yields a different action.
 */
object AuthenticationActionIds {
  val getProLicense: ActionId = ActionId("ai/get-pro")
  val activateLicense: ActionId = ActionId("ai/activate")
  val contactSupport: ActionId = ActionId("ai/contact-support")
  val requestLimitsIncrease: ActionId = ActionId("ai/request-limits-increase")
}
