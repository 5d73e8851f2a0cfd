// Stands in for the host's task type (second version of the run protocol): an id and the serializer of the task's payload.
package fleet.protocol.run.v2

import fleet.protocol.run.Task
import kotlinx.serialization.KSerializer

class TaskType<T : Task>(val id: TaskTypeId, val serializer: KSerializer<T>, val displayName: String? = null)
