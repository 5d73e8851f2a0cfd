package fleet.ai.frontend.api.cloud

import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.util.logging.KLoggers

private val logger by lazy { KLoggers.logger(GrazieCloudQuotaStateEntity::class) }

/**
 * Keeps the quota of each signed-in user current: every quota state gets a block that refreshes it
 * on each update request.
 */
fun ContributionScope.registerQuotaUpdateWorker() {
  worker {
    GrazieCloudQuotaStateEntity.each().launchOnEach { quotaState ->
      quotaUpdateBlock(quotaState)
    }
  }
}

/**
 * Asks the cloud for the quota after each update request and stores it; a failed request keeps the
 * stored quota and waits for the next request.
 */
internal suspend fun quotaUpdateWorker(quotaState: GrazieCloudQuotaStateEntity) {
  quotaState.updateRequests.collect {
    val quota = runCatching { updatedQuotaResult(quotaState) }
      .onFailure { logger.warn { "Quota update failed: ${it.message}" } }
      .getOrNull() ?: return@collect
    change {
      update(quotaState) { it.set(GrazieCloudQuotaStateEntity.quota, quota) }
    }
  }
}
