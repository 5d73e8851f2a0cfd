/*
 * Pins or unpins a context entry inside a database change by creating or deleting a separate
 * pinned entity that refers to the entry.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.internal.PinnedAiContextEntryEntity

// Unpins the entry if a pin exists for it, pins it otherwise
internal class PinToggleChange(
  private val entryEntity: AiContextEntryEntity?,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null entity leaves the database unchanged.
    if (entryEntity != null) {
      // Looks up the pin through the attribute PinEntryBuilder sets; the nullable cast yields null
      // when no pin matches.
      val pin = entity(PinnedAiContextEntryEntity.OriginalEntryAttr, entryEntity) as PinnedAiContextEntryEntity?
      if (pin != null) {
        scope.delete(pin)
      }
      else {
        scope.new(PinnedAiContextEntryEntity, PinEntryBuilder(entryEntity))
      }
    }
  }
}
