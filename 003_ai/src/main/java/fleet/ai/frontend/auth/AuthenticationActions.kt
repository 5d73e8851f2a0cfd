package fleet.ai.frontend.auth

import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.windowManagement.extensions.openUrl
import fleet.ai.frontend.AiActionIds
import fleet.authentication.AuthenticationActionId
import fleet.frontend.actions.actions
import fleet.frontend.actions.windowManager
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Logs in to the account through the authentication plug-in's log-in action.
 */
fun loginOrRegisterAction() = buildAction(AiActionIds.loginOrRegister, "Log In to Acme AI") {
  callback {
    actionContext.performAction(AuthenticationActionId.JBALogIn)
  }
}

/**
 * The fixes an authentication error offers: buying a licence, activating one, asking support.
 */
fun ContributionScope.authenticationActions(pluginScope: PluginScope) {
  actions(
    buildAction(AuthenticationActionIds.GetProLicense, "Get AI Pro License") {
      callback { actionContext.windowManager.openUrl("https://shop.example/buy?item=P:N:AIP") }
    },
    buildAction(AuthenticationActionIds.ActivateLicense, "Activate AI License") {
      callback { actionContext.performAction(AuthenticationActionId.JBAManageLicenses) }
    },
    buildAction(AuthenticationActionIds.ContactSupport, "Contact Support") {
      callback { actionContext.windowManager.openUrl("https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=6968654445330") }
    },
    buildAction(AuthenticationActionIds.RequestLimitsIncrease, "Contact Support") {
      callback { actionContext.windowManager.openUrl("https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=6968654445330") }
    },
  )
}

/** Opens the support request form (the one the Contact Support action opens) from a screen where [reason] went wrong. */
internal fun contactSupport(reason: String) {
  fleet.util.logging.logger<AiFrontendApi>().info { "Contact support: $reason" }
  openLink(SUPPORT_REQUEST_URL)
}

private const val SUPPORT_REQUEST_URL = "https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=6968654445330"
