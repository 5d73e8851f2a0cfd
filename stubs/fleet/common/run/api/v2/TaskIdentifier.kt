// Stand-in for the host's run API: the id of a task within a launch.
package fleet.common.run.api.v2

import kotlinx.serialization.Serializable

@Serializable
data class TaskIdentifier(val id: String)
