/*
 * A serializable commit author: a name and email, compared by value.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
data class VcsAuthor(val name: String, val email: String)
