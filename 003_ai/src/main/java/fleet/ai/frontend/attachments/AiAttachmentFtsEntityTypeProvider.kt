/*
 * Exposes AiFtsContextEntryEntity through getEntityTypes so this entity type is available to the
 * database.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAttachmentFtsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
      AiFtsContextEntryEntity,
    )
}
