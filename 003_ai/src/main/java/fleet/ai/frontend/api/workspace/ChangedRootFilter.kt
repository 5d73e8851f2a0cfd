/*
 * Decides whether a workspace root is due for information collection: it returns the root to keep
 * it or null to skip it, and reads only the pair's first element.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.frontend.RepositoryEntity
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock

internal object ChangedRootFilter : (Pair<SharedWorkspaceRootEntity, List<RepositoryEntity>>) -> SharedWorkspaceRootEntity? {
  override fun invoke(pair: Pair<SharedWorkspaceRootEntity, List<RepositoryEntity>>): SharedWorkspaceRootEntity? {
    val root = pair.first
    // A root with no WorkspaceInfoEntity yet falls through and is kept, so roots seen for the
    // first time are always collected.
    val workspaceInfo = entity(WorkspaceInfoEntity.RootAttr, root)
    if (workspaceInfo != null) {
      // Skip roots whose files were refreshed within the collection period
      if ((Clock.System.now().toEpochMilliseconds() - workspaceInfo.updateTimeFiles).toDuration(DurationUnit.MILLISECONDS) < collectionPeriod) {
        return null
      }
    }
    return root
  }
}
