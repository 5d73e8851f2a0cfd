/*
 * Supplies the database with this module's entity types, here only the AI completion history view
 * entity.
 */
package fleet.ai.completion.frontend.debug.history

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiCompletionDBEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiCompletionHistoryViewEntity,
    )
}
