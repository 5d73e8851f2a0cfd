/*
 * Returns the five toolchain entity types through the EntityTypeProvider interface, so the
 * database can register them.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ToolchainEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>  = listOf(
    ToolchainRulesetEntity,
    MediaTypeBindRuleEntity,
    ConfiguratorBindRuleEntity,
    ActiveToolchainBindEntity,
    ProvidedToolchainsEntity
  )
}
