// Stand-in for the host's git plug-in (fleet.git.frontend): a git repository of the workspace, known by its worktree; its remotes, user and HEAD are read from git.
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import java.io.File

data class RepositoryEntity(override val eid: EID) : Entity {
  companion object : EntityType<RepositoryEntity>(RepositoryEntity::class, ::RepositoryEntity) {
    val worktreeAttr = requiredValue("worktree", FileAddress.serializer(), Indexing.UNIQUE)
  }

  /** The part of the repository every user of the workspace shares: its worktree and `.git` folder. */
  val shared: SharedRepository get() = SharedRepository(worktree, dotGitPath)

  data class SharedRepository(val worktree: FileAddress, val dotGitPath: FileAddress)

  /** The `.git` folder of the worktree. */
  val dotGitPath: FileAddress get() = worktree.let { FileAddress(it.hostId, it.path.child(".git")) }

  val remotes: List<GitRemote>
    get() = git("remote", "-v").filter { it.endsWith("(fetch)") }.map { line ->
      val (name, url) = line.split('\t', ' ').filter { it.isNotEmpty() }
      GitRemote(name, url)
    }

  /** The configured author, or null where git has no user name or email. */
  val gitUser: VcsAuthor?
    get() {
      val name = git("config", "user.name").firstOrNull() ?: return null
      val email = git("config", "user.email").firstOrNull() ?: return null
      return VcsAuthor(name, email)
    }

  val head: Head
    get() = Head(git("symbolic-ref", "-q", "HEAD").firstOrNull(), git("rev-parse", "-q", "--verify", "HEAD").firstOrNull()?.let(::Oid))

  /** HEAD: the branch it names (none when detached) and the commit it points to (none before the first commit). */
  data class Head(val refname: String?, val oid: Oid?) {
    fun asRef(): GitRef = refname?.let { GitRef.Symbolic(it, oid) } ?: GitRef.Commit(oid ?: Oid("HEAD"), oid?.oid?.take(7) ?: "HEAD")
  }

  private fun git(vararg arguments: String): List<String> {
    val process = ProcessBuilder(listOf("git") + arguments).directory(File(worktree.path.joinToString())).redirectErrorStream(false).start()
    process.outputStream.close()
    val lines = process.inputStream.bufferedReader().readLines()
    process.errorStream.close()
    return if (process.waitFor() == 0) lines else emptyList()
  }
}
