/*
 * Click handler that cancels the given user's AI trial request.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.cancelAiTrialRequest
import fleet.authentication.JbaUser
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class CardVerificationRequiredButtonHandler(
    private val pluginScope: PluginScope,
    private val user: JbaUser,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        // The handler scope goes unused, and the request runs in a saga started on the plugin
        // scope for this user.
        pluginScope.saga(user) {
            cancelAiTrialRequest(user)
        }
    }
}
