/*
 * Runs the JBA login action in the clicked button's action context.
 */
package fleet.ai.frontend.auth

import fleet.authentication.AuthenticationActionId

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal fun logIn(button: HandlerScope) {
    performAction(button.actionContext, AuthenticationActionId.JBALogIn)
}
