/*
 * Runs a block while exactly one login-progress entity, holding the given progress provider,
 * exists in the database, then deletes that entity.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.queueImmediateChange
import fleet.common.SimpleProgressProvider
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <ResultType> withGrazieCloudLoginProgress(
    progress: SimpleProgressProvider,
    block: suspend CoroutineScope.(GrazieCloudLoginProgressEntity) -> ResultType
): ResultType {
    val entity = change {
        // Only one such entity may exist, so a nested or overlapping call fails here inside the
        // change, before any entity is created.
        GrazieCloudLoginProgressEntity.singleOrNull()?.let {
            error("Grazie cloud login progress already exists")
        }

        GrazieCloudLoginProgressEntity.new {
            it[GrazieCloudLoginProgressEntity.progressProvider] = progress
        }
    }

    try {
        return coroutineScope {
            block(entity)
        }
    } finally {
        // Runs on both return and exception, which frees the slot so a later call passes the
        // uniqueness check above.
        queueImmediateChange {
            if (entity.exists()) {
                entity.delete()
            } else {
                // Reaching here means something else deleted the entity while the block ran.
                error("Grazie cloud login progress entity was retracted during withGrazieCloudLoginProgress call")
            }
        }
    }
}
