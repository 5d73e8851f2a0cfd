/*
 * Registers AiCompletionProviderEntity as an entity type so that the database knows it.
 */
package fleet.ai.completion.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object AiCompletionProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiCompletionProviderEntity
  )
}
