/*
 * Builds a flow of commit attachments from the repository git log, queried from the current head
 * with prefix in the graph query. Each node's commit is paired with the repository worktree.
 */
package fleet.ai.frontend.attachments

import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

internal class CommitsQuery(
  private val repo: RepositoryEntity,
  private val prefix: String,
) : suspend (CoroutineScope) -> Flow<AiAttachmentCommit> {
  override suspend fun invoke(scope: CoroutineScope): Flow<AiAttachmentCommit> {
    return withGit(repo, "Ai Chat") {
      // Mapping and take(5) are both lazy, so collection stops after the fifth commit and no more
      // than five attachments are emitted.
      it.log(repo, VcsGraphQuery(0L, repo.head.asRef(), prefix))
        .map { node -> AiAttachmentCommit(repo.worktree, node.commit) }
        .take(5)
    }
  }
}
