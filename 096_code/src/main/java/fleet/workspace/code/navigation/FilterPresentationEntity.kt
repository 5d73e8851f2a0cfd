/*
 * Stores one usage filter that a found place matches, next to the UID of the search session that
 * found it. It is a mixin that durable entities can carry, and Default is the plain durable entity
 * type for it.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.kernel.DurableEntityType
import fleet.util.UID

/** A usage filter that a found place matches, tied to the search session that found it. */
interface FilterPresentationEntity : Entity {
  val sessionUID: UID get() = this[SessionUID]
  val presentation: UsagesFilterPresentation get() = this[Presentation]

  companion object : Mixin<FilterPresentationEntity>(FilterPresentationEntity::class) {
    /**
     * This attribute is indexed, so the filter entities can be looked up by their session's UID.
     */
    val SessionUID = requiredValue("sessionUID", UID.serializer(), Indexing.INDEXED)
    val Presentation = requiredValue("presentation", UsagesFilterPresentation.serializer())
  }

  data class Default(override val eid: EID) : FilterPresentationEntity {
    companion object : DurableEntityType<Default>(Default::class, ::Default, FilterPresentationEntity)
  }
}
