/*
 * Gathers branch attachments that match prefix, with local branches first and remote branches
 * after. Each is converted with the repository worktree inside withEntities(repo).
 */
package fleet.ai.frontend.attachments

import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.localBranches
import fleet.git.frontend.remoteBranches
import fleet.git.frontend.worktree
import fleet.kernel.withEntities

internal class BranchesWithEntitiesQuery(
  private val repo: RepositoryEntity,
  private val prefix: String,
) : suspend () -> List<AiAttachment> {
  override suspend fun invoke(): List<AiAttachment> =
    withEntities(repo) {
      (repo.localBranches().filterAndConvertBranches(prefix, repo.worktree) +
       repo.remoteBranches().filterAndConvertBranches(prefix, repo.worktree))
    }
}
