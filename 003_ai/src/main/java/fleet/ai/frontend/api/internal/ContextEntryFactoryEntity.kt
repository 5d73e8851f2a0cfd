/*
 * Registers, for each entity type, a function that builds an AiContextEntry from an
 * AiContextEntryEntity.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

data class ContextEntryFactoryEntity(override val eid: EID) : Entity {
  companion object : EntityType<ContextEntryFactoryEntity>(ContextEntryFactoryEntity::class, ::ContextEntryFactoryEntity) {
    val EntityTypeAttr = requiredRef<EntityType<*>>("entityType", RefFlags.UNIQUE)

    /**
     * This is a transient attribute with no serializer, which is what lets it hold a plain
     * function value.
     */
    val FactoryAttr = requiredTransient<(AiContextEntryEntity) -> AiContextEntry>("factory")
  }

  val factory: (AiContextEntryEntity) -> AiContextEntry by FactoryAttr
}
