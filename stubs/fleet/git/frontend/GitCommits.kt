// Stand-in for the host's git plug-in (fleet.git.frontend): finding a repository by its worktree and the commits the frontend knows, reading a commit from git, and running git with a notification where it fails.
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.frontend.notifications.createErrorNotification
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.change
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.firstOrNull

fun findRepository(worktree: FileAddress): RepositoryEntity? = entity(RepositoryEntity.worktreeAttr, worktree)

fun findCommit(repository: RepositoryEntity, oid: Oid): GitCommitEntity? =
  entities(GitCommitEntity.idAttr, oid).firstOrNull { it.repository == repository }

/** The commit [oid] of [repository] as git tells it; null where git doesn't know it. */
suspend fun revision(git: GitBinary, repository: RepositoryEntity, oid: Oid): VcsCommit? =
  git.log(repository, VcsGraphQuery(branch = GitRef.Commit(oid, oid.oid.take(7))), 1).firstOrNull()?.commit

/** The entity of [commit], made or brought up to date. */
fun ChangeScope.upsertCommit(repository: RepositoryEntity, commit: VcsCommit): GitCommitEntity {
  val entity = findCommit(repository, commit.oid) ?: new(GitCommitEntity) {
    it[GitCommitEntity.repositoryAttr] = repository
    it[GitCommitEntity.idAttr] = commit.oid
  }
  entity[GitCommitEntity.shortAttr] = commit.short
  entity[GitCommitEntity.metaAttr] = commit.meta
  return entity
}

/** Runs [body] with git for [repository]; where it fails, tells the user that [reason] failed and answers null. */
suspend fun <T> withGitOrNotification(repository: RepositoryEntity, reason: String, body: suspend (GitBinary) -> T): T? =
  try {
    withGit(repository, reason) { git -> body(git) }
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Exception) {
    change { createErrorNotification(e.message ?: e.toString(), "Git: $reason failed") }
    null
  }
