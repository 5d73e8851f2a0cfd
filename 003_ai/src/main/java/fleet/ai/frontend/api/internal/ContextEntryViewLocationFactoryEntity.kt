/*
 * Registers, for each entity type, a function that maps an AiContextEntryEntity to a ViewLocation,
 * or to null where it has none.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.navigation.common.api.ViewLocation

data class ContextEntryViewLocationFactoryEntity(override val eid: EID) : Entity {
  companion object : EntityType<ContextEntryViewLocationFactoryEntity>(ContextEntryViewLocationFactoryEntity::class, ::ContextEntryViewLocationFactoryEntity) {
    val EntityTypeAttr = requiredRef<EntityType<*>>("entityType", RefFlags.UNIQUE)

    /**
     * Stored as a transient attribute with no serializer, so the lambda itself is kept. A null
     * result means no location.
     */
    val FactoryAttr = requiredTransient<(AiContextEntryEntity) -> ViewLocation<*>?>("factory")
  }

  val factory: (AiContextEntryEntity) -> ViewLocation<*>? by FactoryAttr
}
