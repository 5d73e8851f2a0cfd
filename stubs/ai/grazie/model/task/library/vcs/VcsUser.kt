// Stand-in for the AI cloud client library: the author of a commit, as cloud tasks take it.
package ai.grazie.model.task.library.vcs

import kotlinx.serialization.Serializable

@Serializable
data class VcsUser(val name: String, val email: String)
