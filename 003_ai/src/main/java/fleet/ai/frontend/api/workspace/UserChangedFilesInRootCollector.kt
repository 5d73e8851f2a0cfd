package fleet.ai.frontend.api.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the files the user changed lately in each workspace root at [FileAddress] dirAddress.
 */
internal object UserChangedFilesInRootCollector {
  suspend fun CoroutineScope.updateFilesChangedByUserInWorkspace(dirAddress: FileAddress) {
    SharedWorkspaceRootEntity.all().filter { it.dirAddress == dirAddress }.forEach { root ->
      UserChangedFilesUpdate()(this, root)
    }
  }
}
