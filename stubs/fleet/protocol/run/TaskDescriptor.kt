// Stands in for the host run protocol's descriptor of a task: the id it is known by.
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class TaskDescriptor(val id: String)
