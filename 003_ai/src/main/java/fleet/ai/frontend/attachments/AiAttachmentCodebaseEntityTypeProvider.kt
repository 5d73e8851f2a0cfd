/*
 * Registers the codebase context-entry entity type so the database knows it.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAttachmentCodebaseEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
      AiCodebaseEntryEntity
    )
}
