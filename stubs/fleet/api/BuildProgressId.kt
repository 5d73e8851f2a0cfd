// Stands in for the host platform's id of the progress of a build (a project import).
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class BuildProgressId(val id: String)
