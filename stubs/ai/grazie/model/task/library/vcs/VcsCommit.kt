// Stand-in for the AI cloud client library: a commit, as cloud tasks take it.
package ai.grazie.model.task.library.vcs

import kotlinx.serialization.Serializable

@Serializable
data class VcsCommit(val oid: String, val meta: VcsCommitMeta)
