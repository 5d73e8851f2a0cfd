/*
 * Chooses the license-state view from the authentication status: Trial, Pro and Enterprise
 * statuses get the logged-in view, and every other status gets the not-logged-in-or-no-license
 * view.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.ColumnScope

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus

internal class AiLicenseStateContent(
    private val status: AiCloudAuthenticationStatus,
) : (ColumnScope) -> Unit {

    override fun invoke(scope: ColumnScope) {
        with(scope) {
            when (status) {
                is AiCloudAuthenticationStatus.Authenticated.Trial,
                is AiCloudAuthenticationStatus.Authenticated.Pro,
                is AiCloudAuthenticationStatus.Authenticated.Enterprise -> {
                    // A branch listing several types gives no smart cast, hence the explicit cast
                    // to Authenticated.
                    aiLoggedInWithLicenseStateView(status as AiCloudAuthenticationStatus.Authenticated)
                }

                else -> {
                    aiNotLoggedInOrNoLicenseStateView()
                }
            }
        }
    }
}
