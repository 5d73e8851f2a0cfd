// Stand-in for the host's places: a filter of one search session's places, on or off.
package fleet.common.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class PlacesFilterEntity(override val eid: EID) : Entity {
  val name: String by nameAttr
  val active: Boolean by activeAttr
  val sessionUID: UID by sessionUIDAttr

  companion object : DurableEntityType<PlacesFilterEntity>(PlacesFilterEntity::class, ::PlacesFilterEntity) {
    val nameAttr = requiredValue("name", String.serializer())
    val activeAttr = requiredValue("active", Boolean.serializer())
    val sessionUIDAttr = requiredValue("sessionUID", UID.serializer(), Indexing.INDEXED)
  }
}
