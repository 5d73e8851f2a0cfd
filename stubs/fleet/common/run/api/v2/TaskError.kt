// Stand-in for the host's run API: why a launch could not be prepared, as a person reads it.
package fleet.common.run.api.v2

import kotlinx.serialization.Serializable

@Serializable
data class TaskError(val message: String)
