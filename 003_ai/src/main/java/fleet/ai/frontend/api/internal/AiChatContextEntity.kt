/*
 * Durable entity that groups a chat's context entries with a visibility flag. Entries are held by
 * a many-reference, and deleting this entity cascades to them. The stored entries are re-sorted on
 * every read, so callers get a freshly ordered list rather than the stored order.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getMany

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class AiChatContextEntity(override val eid: EID) : Entity {
  // pinned entries first, then by time
  val contextEntries: List<AiContextEntryEntity>
    get() = getMany(ContextEntriesAttr).sortedWith(
      compareBy<AiContextEntryEntity> { !it.isPinned }.thenBy { it.time }
    ).toList()
  
  val visible: Boolean? by VisibleAttr

  companion object : DurableEntityType<AiChatContextEntity>(AiChatContextEntity::class, 1, ::AiChatContextEntity) {
    val ContextEntriesAttr = manyRef<AiContextEntryEntity>("entries", RefFlags.CASCADE_DELETE)
    /**
     * When no value is supplied at creation, the default lambda sets visibility to false.
     */
    val VisibleAttr = requiredValue("visible", Boolean.serializer()) { false }
  }
}
