/*
 * Records which files the user changed recently in a workspace root. After waiting twice
 * collectionStartDelay, it asks the Git diff provider for files from the last recentCommitsCount
 * commits and encodes each one as a file link. It then stores the resulting set as
 * changedFilePaths on a new WorkspaceInfoEntity inside a shared change.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.common.LinkType
import fleet.ai.common.encodeFileAddress
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class UserChangedFilesUpdate : suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, root: SharedWorkspaceRootEntity) {
    delay(collectionStartDelay * 2)
    val files = FleetGitDiffProvider.getUserLastChangedFiles(root, recentCommitsCount)
    // Files that cannot be encoded as links are dropped
    val encodedFiles = files.mapNotNull { file -> encodeFileAddress(file, LinkType.File(file)) }.toSet()
    change {
      shared {
        WorkspaceInfoEntity(root = root, changedFilePaths = encodedFiles)
      }
    }
  }
}
