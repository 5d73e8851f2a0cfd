/*
 * Defines the receiver function that reads the current AI cloud authentication status from an
 * ElnoviaContext; the license column passes it to memo.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus

import elnovia.ElnoviaContext

internal val AiCloudStatusMemo: ElnoviaContext.() -> AiCloudAuthenticationStatus = {
    obtainAiCloudAuthenticationStatus()
}
