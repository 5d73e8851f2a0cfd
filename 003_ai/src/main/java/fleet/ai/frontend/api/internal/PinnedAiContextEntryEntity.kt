/*
 * Database entity that marks an AiContextEntryEntity as pinned by holding a required reference to
 * it through the companion's attribute.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType

internal data class PinnedAiContextEntryEntity(override val eid: Int) : Entity {
  var originalEntry: AiContextEntryEntity by PinnedAiContextEntryEntity.OriginalEntryAttr

  companion object : DurableEntityType<PinnedAiContextEntryEntity>(PinnedAiContextEntryEntity::class,
                                                                   ::PinnedAiContextEntryEntity) {
    /**
     * The unique flag allows at most one pin per entry, and cascade-delete-by removes the pin when
     * its referenced entry is deleted.
     */
    val OriginalEntryAttr: Required<AiContextEntryEntity> = requiredRef("originalEntry", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
