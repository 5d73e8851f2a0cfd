/*
 * Registers the description-provider entity type with the database so provider registrations can
 * be stored and queried.
 */
package fleet.ai.cloud.common.llm

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
internal object ToolSchemaEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ToolDescriptionProviderEntity)
}
