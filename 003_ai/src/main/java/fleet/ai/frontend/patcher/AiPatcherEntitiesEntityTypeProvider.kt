/*
 * Lists the patcher entity types for rhizomedb: sessions, patches and chat snippet sources.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiPatcherEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiPatchSessionEntity,
    AiPatchEntity,
    AiChatSnippetSourceEntity
  )
}
