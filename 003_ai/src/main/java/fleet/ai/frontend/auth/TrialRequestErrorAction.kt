package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.cancelAiTrialRequest
import fleet.authentication.JbaUser
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

/**
 * Cancels this user's AI trial request inside a saga started from the plugin scope.
 */
internal fun cancelTrialRequest(button: HandlerScope, pluginScope: PluginScope, user: JbaUser) {
    // The saga is bound to the user entity
    pluginScope.saga(user) {
        cancelAiTrialRequest(user)
    }
}
