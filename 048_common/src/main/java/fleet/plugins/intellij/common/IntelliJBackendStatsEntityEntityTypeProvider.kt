/*
 * Registers two entity types through one provider list: the backend stats entity and
 * IntellijXmxStatsEntity.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntelliJBackendStatsEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(IntelliJBackendStatsEntity, IntellijXmxStatsEntity)
  }
}
