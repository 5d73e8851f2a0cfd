/*
 * Describes an AI authentication failure as a message plus an optional action the user can take.
 * Fix.from maps a known action trigger to its button text and an optional longer description. For
 * any other trigger it returns null, so the error carries only its message.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.auth.AuthenticationActionIds
import fleet.authentication.AuthenticationActionId
import elnovia.model.Trigger

data class AiAuthenticationError(
  val message: String,
  val fix: Fix? = null
) {
  data class Fix(
    val text: String,
    val description: String?,
    val trigger: Trigger,
  ) {
    companion object {

      fun from(trigger: Trigger): Fix? {
        val (text, description) = when (trigger) {
          AuthenticationActionId.JBALogIn -> "Log In…" to "Log In to JetBrains Account…"
          AuthenticationActionId.JBAManageLicenses -> "Manage AI License" to null
          AuthenticationActionIds.GetProLicense -> "Get AI Pro License" to null
          AuthenticationActionIds.ActivateLicense -> "Activate AI License" to null
          AuthenticationActionIds.ContactSupport -> "Contact Support" to null
          // Requests for higher limits reuse the support button text but keep their own trigger.
          AuthenticationActionIds.RequestLimitsIncrease -> "Contact Support" to null
          else -> return null
        }
        return Fix(text, description, trigger)
      }
    }
  }
}
