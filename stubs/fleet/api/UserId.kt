// Stands in for the host platform's id of a user of the workspace.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class UserId(val id: String)
