// Stand-in for the run-destination plug-in's shared model: the destinations a person chose last for a task type.
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.ListSerializer

data class TaskTypeRunDestinationsEntity(override val eid: EID) : Entity {
  val type: TaskType by typeAttr
  val destinations: List<RunDestination> by destinationsAttr

  companion object : DurableEntityType<TaskTypeRunDestinationsEntity>(TaskTypeRunDestinationsEntity::class, ::TaskTypeRunDestinationsEntity) {
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.UNIQUE)
    val destinationsAttr = requiredValue("destinations", ListSerializer(RunDestination.serializer()))
  }
}
