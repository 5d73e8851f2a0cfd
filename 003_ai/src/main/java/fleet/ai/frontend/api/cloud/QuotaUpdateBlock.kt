/*
 * Runs the quota update worker for the given quota state inside the RPC client's durable wrapper.
 */
package fleet.ai.frontend.api.cloud

import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.quotaUpdateBlock(quotaState: GrazieCloudQuotaStateEntity) {
    durable {
        quotaUpdateWorker(quotaState)
    }
}
