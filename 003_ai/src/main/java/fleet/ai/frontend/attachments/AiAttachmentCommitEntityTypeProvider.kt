/*
 * Exposes AiCommitContextEntryEntity as the only entity type this provider contributes.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAttachmentCommitEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(AiCommitContextEntryEntity)
}
