/*
 * Fetches the quota by building a Grazie client from the owning user state's token and calling
 * quota().get().
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.quota.Quota
import fleet.ai.cloud.common.createGrazieClient

internal suspend fun updatedQuotaResult(quotaState: GrazieCloudQuotaStateEntity): Quota {
    // Each call creates a new client.
    return createGrazieClient(quotaState.userState.token).quota().get()
}
