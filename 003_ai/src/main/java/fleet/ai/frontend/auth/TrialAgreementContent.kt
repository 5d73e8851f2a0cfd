/*
 * Builds the trial terms-of-service step inside a column. It reads the current region id as state
 * and maps it to a region, which supplies both the notice text and the legal links. The checkbox
 * writes straight into the passed UnsignedAgreement state, so any holder of that state sees the
 * user's acceptance.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.AiTrialRequestState
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.TextStyleKeys
import fleet.dock.connectors.region.Regions

import elnovia.ElnoviaContext

/**
 * The receiver must also be a ElnoviaContext, or the cast throws ClassCastException.
 */
internal fun ColumnScope.TrialAgreementContent(state: AiTrialRequestState.UnsignedAgreement) = with(this as ElnoviaContext) {
    // Collecting as state recomposes this content whenever the collected region id changes.
    val regionId by currentRegionId().noriaCollectAsState()
    // The region is resolved again only when the region id changes
    val region = remember(regionId) { Regions.fromExternalId(regionId) }

    UiText("Example AI Terms of Service", style = TextStyleKeys.header2SemiBold)
    Spacer(Modifier.height(24.dp))

    AiProAgreementNoticeText(region)

    Spacer(Modifier.height(24.dp))

    Row {
        // The box shows state.agreementsAccepted, so it only changes once the callback stores the
        // new value.
        Checkbox(
            checked = state.agreementsAccepted,
            onCheckedChange = {
                state.agreementsAccepted = it
            },
        )

        UiText(text = "I accept the ", style = TextStyleKeys.text1Default)
        // Only the bold labels are clickable, and each opens a URL from the region's login page
        // config.
        UiText(text = "Terms of Service", style = TextStyleKeys.text1Bold, onClick = {
            openLink(region.loginPageConfig.productLegalSpecificUrl)
        })
        UiText(text = " and ", style = TextStyleKeys.text1Default)
        UiText(text = "Privacy Policy", style = TextStyleKeys.text1Bold, onClick = {
            openLink(region.loginPageConfig.jetbrainsPrivacyPolicyUrl)
        })
    }
}
