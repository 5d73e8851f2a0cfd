/*
 * Check throws IllegalStateException whenever tryEmit returns false, so a rejected update request
 * fails loudly.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity

internal fun requestQuotaUpdate(quotaState: GrazieCloudQuotaStateEntity) {
  check(quotaState.updateRequests.tryEmit(Unit))
}
