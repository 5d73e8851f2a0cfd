/*
 * Hands the shared configuration entity type to the database through the entity type provider
 * interface.
 */
package fleet.ai.cloud.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SharedGrazieCloudConfigurationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SharedGrazieCloudConfigurationEntity)
}
