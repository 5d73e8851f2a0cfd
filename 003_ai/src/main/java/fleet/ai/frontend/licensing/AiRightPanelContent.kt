/*
 * Adapts aiRightPanelView into a ColumnScope function object that holds the authentication status,
 * so the license row can pass it as a Column's content.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.ColumnScope

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus

internal class AiRightPanelContent(
    private val status: AiCloudAuthenticationStatus,
) : (ColumnScope) -> Unit {

    override fun invoke(scope: ColumnScope) {
        with(scope) {
            aiRightPanelView(status)
        }
    }
}
