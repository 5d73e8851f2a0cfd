package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * A reference into a repository's history: a commit, a symbolic ref (a branch by its name, with the
 * commit it pointed at when known), or the commits between two others.
 */
@Serializable
sealed interface GitRef {
  @Serializable
  data class Commit(val target: Oid, val shortHash: String) : GitRef

  @Serializable
  data class Symbolic(val refname: String, val target: Oid?) : GitRef

  @Serializable
  data class Diff(val from: GitRef, val to: GitRef) : GitRef
}
