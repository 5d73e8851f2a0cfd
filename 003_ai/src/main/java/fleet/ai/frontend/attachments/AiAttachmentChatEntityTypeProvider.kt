/*
 * Registers the chat reference context entry entity type with the entity store as its only
 * provided type.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Provider for ai entity
 */
object AiAttachmentChatEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiChatRefContextEntryEntity)
}
