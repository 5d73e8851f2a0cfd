/*
 * Lists the ConfigSchemaEntity companion as the only entity type this provider returns.
 */
package fleet.schema.common.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConfigSchemaEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ConfigSchemaEntity)
}
