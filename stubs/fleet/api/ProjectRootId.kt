// Stands in for the host platform's id of a project root in the workspace.
package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class ProjectRootId(val id: UID)
