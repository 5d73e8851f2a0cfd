// Stand-in for the host's places: whether a filter of this name starts on in a new search.
package fleet.common.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class DefaultFilterStateEntity(override val eid: EID) : Entity {
  val name: String by nameAttr
  val active: Boolean by activeAttr

  companion object : DurableEntityType<DefaultFilterStateEntity>(DefaultFilterStateEntity::class, ::DefaultFilterStateEntity) {
    val nameAttr = requiredValue("name", String.serializer(), Indexing.INDEXED)
    val activeAttr = requiredValue("active", Boolean.serializer())
  }
}
