/*
 * Registers AiSnippetContextEntryEntity as the only entity type this provider supplies to
 * rhizomedb.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAttachmentSnippetEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiSnippetContextEntryEntity)
}
