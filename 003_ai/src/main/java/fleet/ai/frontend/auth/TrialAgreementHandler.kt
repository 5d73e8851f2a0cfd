/*
 * Builds a handler that, when invoked, starts a saga in the plugin scope over the unsigned
 * agreement's user entity and cancels that user's AI trial request.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.Entity
import fleet.ai.frontend.api.cloud.AiTrialRequestState
import fleet.ai.frontend.api.cloud.cancelAiTrialRequest
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

fun trialAgreementHandler(pluginScope: PluginScope, state: AiTrialRequestState.UnsignedAgreement): HandlerScope.() -> Unit {
  return { pluginScope.saga(*arrayOf<Entity>(state.user)) { cancelAiTrialRequest(state.user) } }
}
