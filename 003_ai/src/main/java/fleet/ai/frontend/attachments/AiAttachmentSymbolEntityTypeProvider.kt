/*
 * Registers the symbol context entry type so its entities can be stored and queried.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object AiAttachmentSymbolEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
      AiSymbolContextEntryEntity
    )
}
