/*
 * Registers AutoImportEntity with the database through the EntityTypeProvider hook; it is the only
 * type this provider returns.
 */
package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AutoImportEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AutoImportEntity)
}
