/*
 * Supplies DescriptorByFileEntity as the only entity type returned by this EntityTypeProvider.
 */
package fleet.schema.common.api.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ConfigSchemaEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DescriptorByFileEntity)
}
