// Stand-in for the AI cloud client library: the message, author and time of a commit, as cloud tasks take them.
package ai.grazie.model.task.library.vcs

import kotlinx.serialization.Serializable

@Serializable
data class VcsCommitMeta(val subject: String, val body: String, val author: VcsUser, val timestamp: Long)
