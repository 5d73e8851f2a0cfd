/*
 * Pairs a workspace root with only those of its Git repositories whose gitUser is set, dropping
 * repositories where gitUser is null.
 */
package fleet.ai.frontend.api.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.repositories

internal object ChangedRepositoriesMapper : (SharedWorkspaceRootEntity) -> Pair<SharedWorkspaceRootEntity, List<RepositoryEntity>> {
  override fun invoke(root: SharedWorkspaceRootEntity): Pair<SharedWorkspaceRootEntity, List<RepositoryEntity>> {
    return root to root.repositories.filter { repo -> repo.gitUser != null }
  }
}
