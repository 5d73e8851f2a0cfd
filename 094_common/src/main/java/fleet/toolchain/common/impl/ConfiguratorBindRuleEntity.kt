/*
 * Durable toolchain rule entity that names one configurator, registered under the ToolchainRule
 * mixin; the configurator attribute is indexed so rules can be queried by configurator id.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.common.fs.ConfiguratorId
import fleet.kernel.DurableEntityType

data class ConfiguratorBindRuleEntity(override val eid: EID) : Entity, ToolchainRule {
  companion object : DurableEntityType<ConfiguratorBindRuleEntity>(ConfiguratorBindRuleEntity::class, ::ConfiguratorBindRuleEntity, ToolchainRule) {
    val ConfiguratorAttr = requiredValue("configurator", ConfiguratorId.serializer(), Indexing.INDEXED)
  }

  val configuratorId by ConfiguratorAttr
}
