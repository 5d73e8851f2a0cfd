/*
 * Builds the button row shown while an AI trial agreement is still unsigned. Back delegates its
 * click to backHandler. Agree starts a saga keyed on the agreement's user that records the signed
 * document and then requests the trial license. A local state flag drives the Agree button's
 * disabled and loading states while that saga runs.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.AiTrialRequestState
import fleet.ai.frontend.api.cloud.isAiTrialRequestInProgress
import fleet.ai.frontend.api.cloud.recordSignedAiProAgreement
import fleet.ai.frontend.api.cloud.requestAiTrialLicense
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle
import fleet.dock.connectors.region.Region
import fleet.frontend.LocalPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.state
import elnovia.ui.events.HandlerScope

/**
 * The plugin scope read once at the top is captured by both buttons' click handlers. The Agree
 * button's loading text depends on whether a trial request is already in progress for this user.
 */
internal fun trialAgreementRow(agreement: AiTrialRequestState.UnsignedAgreement, region: Region): RowScope.() -> Unit = {
  val pluginScope: PluginScope = LocalPluginScope.current
  Button(text = "Back",
         buttonStyle = buttonStyle().copy(decorations = largeButtonStyle().decorations),
         onClick = backHandler(pluginScope, agreement))
  Spacer(Modifier.width(8.dp))
  val isAgreementRecordInProgress = state { false }
  Button(text = "Agree",
         loadingText = (if (isAiTrialRequestInProgress(agreement.user)) "Signing agreement…" else "Starting trial…"),
         enabled = !isAgreementRecordInProgress.read(),
         loading = isAgreementRecordInProgress.read(),
         buttonStyle = aiLargeButtonStyle(),
         onClick = {
           // Records the signed agreement first, then requests the trial license
           pluginScope.saga(agreement.user) {
             // The flag is set inside the saga body rather than directly in onClick. Once it is
             // true, Agree is disabled and shows its loading text, so repeated clicks are blocked.
             isAgreementRecordInProgress.update { true }
             recordSignedAiProAgreement(agreement.user, region, agreement.document)
             requestAiTrialLicense(agreement.user, region)
             // Clearing the flag after both calls have returned puts Agree back into its enabled,
             // non-loading state.
             isAgreementRecordInProgress.update { false }
           }
         })
}

/**
 * Cancels the agreement's trial request in a saga (trialAgreementHandler); the click handler returns
 * without waiting for it.
 */
private fun backHandler(pluginScope: PluginScope, agreement: AiTrialRequestState.UnsignedAgreement): HandlerScope.() -> Unit = trialAgreementHandler(pluginScope, agreement)
