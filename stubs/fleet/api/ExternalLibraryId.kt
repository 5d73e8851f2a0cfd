// Stand-in for the host platform's id of an external library of a project.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ExternalLibraryId(val id: String)
