/*
 * Registers the AI chat feedback entity type with the entity database through EntityTypeProvider.
 */
package fleet.ai.frontend.feedback

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object YoutrackFeedbackEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiChatFeedbackEntity,
    )
}
