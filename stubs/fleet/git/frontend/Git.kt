// Stand-in for the host's git plug-in (fleet.git.frontend): the repositories of the workspace, running git in one, and its history.
package fleet.git.frontend

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

val RepositoryEntity.worktree: FileAddress get() = this[RepositoryEntity.worktreeAttr]

/** Every repository of the workspace. */
fun repositories(): List<RepositoryEntity> = RepositoryEntity.all()

/** The repositories whose worktree lies in [this] root. */
val SharedWorkspaceRootEntity.repositories: List<RepositoryEntity>
  get() = RepositoryEntity.all().filter { it.worktree.hostId == dirAddress.hostId && it.worktree.path.startsWith(dirAddress.path) }

/** Runs [body] with git for [repository]; the git is both receiver and argument. */
suspend fun <T> withGit(repository: RepositoryEntity, reason: String = "", body: suspend GitBinary.(GitBinary) -> T): T =
  GitBinary(reason).let { git -> git.body(git) }

suspend fun <T> RepositoryEntity.withGit(body: suspend GitBinary.(GitBinary) -> T): T = withGit(this, "", body)

/** One commit of a history, as the log lists it. */
data class CommitGraphNode(val commit: VcsCommit)

private const val FIELD = "\u001f"
private const val RECORD = "\u001e"

/** The commits that [query] selects in [repository], newest first, at most [limit] of them. */
suspend fun GitBinary.log(repository: RepositoryEntity, query: VcsGraphQuery, limit: Int? = null): Flow<CommitGraphNode> {
  val arguments = buildList {
    add("--format=%H$FIELD%h$FIELD%P$FIELD%an$FIELD%ae$FIELD%at$FIELD%ct$FIELD%s$FIELD%b$RECORD")
    if (query.skip > 0) add("--skip=${query.skip}")
    (limit ?: query.limit)?.let { add("--max-count=$it") }
    query.textFilter?.let { add("--grep=$it"); add("--regexp-ignore-case") }
    query.authors.forEach { add("--author=${it.email}") }
    add(query.branch?.let(::revisionOf) ?: "HEAD")
    query.paths?.let { paths -> add("--"); paths.forEach { add(it.joinToString()) } }
  }
  val output = exec("log", arguments, repository.worktree)
  if (output.exitCode != 0) return emptyList<CommitGraphNode>().asFlow()
  return output.stdout.split(RECORD).map { it.trim('\n') }.filter { it.isNotEmpty() }.map { record ->
    val f = record.split(FIELD)
    CommitGraphNode(VcsCommit(Oid(f[0]), f[1], f[2].split(' ').filter { it.isNotEmpty() }.map(::Oid),
                              VcsCommitMeta(f[7], f[8].trim(), VcsAuthor(f[3], f[4]), f[5].toLong(), f[6].toLong())))
  }.asFlow()
}

private fun revisionOf(ref: GitRef): String = when (ref) {
  is GitRef.Commit -> ref.target.oid
  is GitRef.Symbolic -> ref.refname
  is GitRef.Diff -> "${revisionOf(ref.from)}..${revisionOf(ref.to)}"
}
