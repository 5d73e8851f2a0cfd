/*
 * Lays out the license row as three columns from one authentication status: the plugin icon, the
 * license state and the right panel, each separated by a 12.dp spacer.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus

internal class AiLicenseRowContent(
    private val status: AiCloudAuthenticationStatus,
) : (RowScope) -> Unit {

    override fun invoke(scope: RowScope) {
        with(scope) {
            Column(content = AiPluginIconContent)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this middle column all the width left after the icon, spacers and
            // right panel are measured.
            Column(modifier = Modifier.weight(1f), content = AiLicenseStateContent(status))
            Spacer(modifier = Modifier.width(12.dp))
            Column(content = AiRightPanelContent(status))
        }
    }
}
