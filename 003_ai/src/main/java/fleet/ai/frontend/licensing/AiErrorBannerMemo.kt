/*
 * Holds a fixed authentication status as a function of ElnoviaContext, so the license column can
 * pass it to memo and receive optional error-banner data.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus

import elnovia.ElnoviaContext

internal class AiErrorBannerMemo(
    private val status: AiCloudAuthenticationStatus,
) : (ElnoviaContext) -> ErrorBannerData? {

    override fun invoke(context: ElnoviaContext): ErrorBannerData? = context.getErrorBannerData(status)
}
