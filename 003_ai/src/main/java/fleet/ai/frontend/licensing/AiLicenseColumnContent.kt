/*
 * Builds the body of the license card. It reads the authentication status through memo, derives
 * optional error-banner data from that same status, then shows either the banner or a small gap,
 * followed by the full-width license row and a trailing spacer.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.memo

internal val AiLicenseColumnContent: ColumnScope.() -> Unit = {
    val status = memo(AiCloudStatusMemo)
    val errorBanner: ErrorBannerData? = memo(AiErrorBannerMemo(status))
    if (errorBanner != null) {
        aiErrorBanner(errorBanner)
    } else {
        // With no error to show, a 4.dp gap takes the banner's place above the row.
        Spacer(modifier = Modifier.height(4.dp))
    }
    Row(modifier = Modifier.fillMaxWidth(), content = AiLicenseRowContent(status))
    Spacer(modifier = Modifier.width(12.dp))
}
