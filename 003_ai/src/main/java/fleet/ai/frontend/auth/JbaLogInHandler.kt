/*
 * Handler that performs the JBALogIn authentication action on the handler scope's action context.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

val jbaLogInHandler: HandlerScope.() -> Unit = {
  actionContext.performAction(AuthenticationActionId.JBALogIn)
}
