// Stands in for the host's id of a task type (second version of the run protocol).
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class TaskTypeId(val id: String)
