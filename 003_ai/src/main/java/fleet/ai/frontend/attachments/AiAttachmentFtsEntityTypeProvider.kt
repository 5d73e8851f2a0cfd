package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Exposes the FTS context entry entity type through EntityTypeProvider.
 */
object AiAttachmentFtsEntityTypeProvider : EntityTypeProvider {
  val entityTypes: List<EntityType<*>>
    get() = listOf(
      AiFtsContextEntryEntity,
    )
}
