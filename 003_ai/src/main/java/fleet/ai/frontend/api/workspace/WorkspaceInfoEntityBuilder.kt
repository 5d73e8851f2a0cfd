/*
 * Writes the workspace summary for a root, preferring the one from the file search and falling
 * back to the README one; changed files keep their stored value.
 */
package fleet.ai.frontend.api.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.SharedChangeScope

internal class WorkspaceInfoEntityBuilder(
  private val root: SharedWorkspaceRootEntity,
  private val wsInfoFromFilesSearch: WorkspaceInfo?,
  private val wsInfoFromReadme: WorkspaceInfo
): (SharedChangeScope) -> WorkspaceInfoEntity {
  override fun invoke(scope: SharedChangeScope): WorkspaceInfoEntity {
    return scope.WorkspaceInfoEntity(
      root,
      wsInfoFromFilesSearch ?: wsInfoFromReadme
    )
  }
}
