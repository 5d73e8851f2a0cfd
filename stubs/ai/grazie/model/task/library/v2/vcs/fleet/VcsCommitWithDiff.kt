// Stand-in for the AI cloud client library: a commit with its diff, as cloud tasks take it.
package ai.grazie.model.task.library.v2.vcs.fleet

import ai.grazie.model.task.library.vcs.VcsCommitMeta
import kotlinx.serialization.Serializable

@Serializable
data class VcsCommitWithDiff(val oid: String, val meta: VcsCommitMeta, val diff: String)
