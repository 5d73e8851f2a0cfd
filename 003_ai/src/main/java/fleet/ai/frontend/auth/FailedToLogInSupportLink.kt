/*
 * Click handler that opens a fixed support-request page through the window manager of the
 * handler's action context.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object FailedToLogInSupportLink : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    button.actionContext.windowManager.openUrl("https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=6968654445330")
  }
}
