// Stand-in for the run-destination plug-in's shared model: a request, made on the frontend, to install a run destination for a context.
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType

data class RunDestinationInstallRequestEntity(override val eid: EID) : Entity {
  val runDestinationContext: RunDestinationContext by runDestinationContextAttr
  val type: TaskType by typeAttr

  companion object : DurableEntityType<RunDestinationInstallRequestEntity>(RunDestinationInstallRequestEntity::class, ::RunDestinationInstallRequestEntity) {
    val runDestinationContextAttr = requiredValue("runDestinationContext", RunDestinationContext.serializer())
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}
