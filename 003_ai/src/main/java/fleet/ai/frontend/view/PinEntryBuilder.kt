/*
 * Used by PinToggleChange when it creates a pin. It sets the pinned entity's original-entry
 * attribute, the same attribute used later to look up an existing pin.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.internal.PinnedAiContextEntryEntity

internal class PinEntryBuilder(
  private val entryEntity: AiContextEntryEntity,
) : EntityBuilder<PinnedAiContextEntryEntity> {
  override fun build(it: EntityBuilder.Target<PinnedAiContextEntryEntity>) {
    it[PinnedAiContextEntryEntity.OriginalEntryAttr] = entryEntity
  }
}
