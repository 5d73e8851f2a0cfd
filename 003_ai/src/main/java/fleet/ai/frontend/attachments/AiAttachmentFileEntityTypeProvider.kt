/*
 * Hands the file context-entry entity type to the entity registry as a one-element list.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAttachmentFileEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes() = listOf<EntityType<*>>(
    AiFileContextEntryEntity
  )
}
