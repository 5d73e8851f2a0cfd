/*
 * Registers SchemaDocumentationEntity as the single entity type this provider reports to
 * rhizomedb.
 */
package fleet.schema.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaDocumentationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> {
    return listOf(SchemaDocumentationEntity)
  }
}
