// Stand-in for the host's ship supervisor API: a host a supervisor knows (its id and parameters, serialized), and the state the supervisor keeps for it.
package fleet.supervisor.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.util.openmap.SerializedValue

data class ShipHostEntity(override val eid: EID) : Entity {
  val supervisorKey: String by supervisorKeyAttr
  val hostId: SerializedValue by hostIdAttr
  val hostParams: SerializedValue by hostParamsAttr
  /** What the supervisor keeps for this host (its installed state), if anything. */
  val instance: Entity? by instanceAttr

  companion object : EntityType<ShipHostEntity>(ShipHostEntity::class, ::ShipHostEntity) {
    val supervisorKeyAttr = requiredValue("supervisorKey", kotlinx.serialization.serializer<String>())
    val hostIdAttr = requiredValue("hostId", SerializedValue.serializer())
    val hostParamsAttr = requiredValue("hostParams", SerializedValue.serializer())
    val instanceAttr = optionalRef<Entity>("instance")

    /** The known hosts of the supervisor [key]. */
    fun bySupervisorKey(key: SupervisorKey): List<ShipHostEntity> = supervisorKeyAttr.entities(key.id).toList()
  }
}
