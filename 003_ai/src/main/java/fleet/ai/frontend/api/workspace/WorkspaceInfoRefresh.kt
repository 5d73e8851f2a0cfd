package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.milliseconds

/**
 * Waits for the collection start delay, then refreshes the workspace info of [root]
 * unless the stored info is younger than the collection period.
 */
internal object WorkspaceInfoRefresh : suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, root: SharedWorkspaceRootEntity) {
    delay(collectionStartDelay)
    // Read only after the delay, so info stored meanwhile counts as fresh.
    val lastInfo = entity(WorkspaceInfoEntity.RootAttr, root)
    // Age is now minus updateTimeInfo, both in epoch milliseconds.
    if (lastInfo != null && (Clock.System.now().toEpochMilliseconds() - lastInfo.updateTimeInfo).milliseconds < collectionPeriod) {
      return
    }
    scope.updateWorkspaceInfo(root)
  }
}
