/*
 * Click handler that runs the JBALogIn authentication action through the handler's action context.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object JbaLogInButtonClick : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    handlerScope.actionContext.performAction(AuthenticationActionId.JBALogIn)
  }
}
