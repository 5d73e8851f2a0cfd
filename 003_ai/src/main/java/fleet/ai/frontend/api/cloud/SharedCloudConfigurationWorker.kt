/*
 * Publishes the latest non-null cloud configuration as a shared entity while it stays current;
 * collectLatest cancels the previous block on each new result, and that block's finally step
 * deletes the entity it made.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.exists
import fleet.ai.cloud.common.SharedGrazieCloudConfigurationEntity
import fleet.ai.frontend.api.valueOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared
import kotlinx.coroutines.awaitCancellation

fun ContributionScope.registerSharedCloudConfigurationWorker() = worker {
  query { obtainGrazieCloudConfiguration().valueOrNull() }.collectLatest {
    // A null result creates nothing, so no entity remains until a value arrives.
    val configuration = it ?: return@collectLatest
    val entity = change {
      shared {
        SharedGrazieCloudConfigurationEntity.new {
          it[SharedGrazieCloudConfigurationEntity.Configuration] = configuration
        }
      }
    }
    try {
      awaitCancellation()
    }
    finally {
      // Uses changeAsync because this block is already being cancelled here.
      contributorScope.changeAsync {
        shared {
          check(entity.exists())
          entity.delete()
        }
      }
    }
  }
}
