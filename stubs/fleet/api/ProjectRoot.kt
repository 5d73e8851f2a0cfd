// Stands in for the host platform's project root as the protocol sends it: its id and folder.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ProjectRoot(val id: ProjectRootId, val fileAddress: FileAddress)
