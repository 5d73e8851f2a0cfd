// Stand-in for the run-destination plug-in's shared model: the destinations offered to a run configuration, once fetched.
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunConfigEntity
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestination
import kotlinx.serialization.builtins.ListSerializer

data class AvailableRunDestinationsEntity(override val eid: EID) : Entity {
  val runConfig: RunConfigEntity by runConfigAttr
  val destinations: List<RunDestination> by destinationsAttr

  companion object : DurableEntityType<AvailableRunDestinationsEntity>(AvailableRunDestinationsEntity::class, ::AvailableRunDestinationsEntity) {
    val runConfigAttr = requiredRef<RunConfigEntity>("runConfig", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val destinationsAttr = requiredValue("destinations", ListSerializer(RunDestination.serializer()))
  }
}
