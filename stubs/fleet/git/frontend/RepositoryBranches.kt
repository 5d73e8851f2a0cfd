// Stand-in for the host's git plug-in (fleet.git.frontend): a repository's local and remote branches, as git lists them.
package fleet.git.frontend

import fleet.git.protocol.Oid
import fleet.git.protocol.VcsBranch

suspend fun RepositoryEntity.localBranches(): List<VcsBranch> = branches("refs/heads")

suspend fun RepositoryEntity.remoteBranches(): List<VcsBranch> = branches("refs/remotes")

private suspend fun RepositoryEntity.branches(refs: String): List<VcsBranch> {
  val output = GitBinary("branches").exec("for-each-ref", listOf("--format=%(refname) %(objectname)", refs), worktree)
  if (output.exitCode != 0) return emptyList()
  return output.outputLines().map { line -> VcsBranch(line.substringBefore(' '), Oid(line.substringAfter(' '))) }
}
