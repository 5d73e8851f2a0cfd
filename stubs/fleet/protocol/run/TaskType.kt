// Stands in for the host's legacy task type: the id a RunTask's payload is filed under.
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class TaskType(val id: String)
