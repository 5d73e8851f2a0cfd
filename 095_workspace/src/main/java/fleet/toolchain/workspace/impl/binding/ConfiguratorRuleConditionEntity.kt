/*
 * Defines a database entity that links a configurator bind rule to a predicate over an optional
 * shared project root.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.common.impl.ConfiguratorBindRuleEntity

/** @see ConfiguratorRuleCondition */
data class ConfiguratorRuleConditionEntity(override val eid: EID) : Entity {
  companion object : EntityType<ConfiguratorRuleConditionEntity>(ConfiguratorRuleConditionEntity::class, ::ConfiguratorRuleConditionEntity) {
    /**
     * Required reference to the ConfiguratorBindRuleEntity that this condition belongs to, so
     * every condition entity must name one rule.
     */
    val ruleAttr: Attributes<ConfiguratorRuleConditionEntity>.Required<ConfiguratorBindRuleEntity> = requiredRef("rule")
    /**
     * Required predicate declared with requiredTransient; it takes a SharedProjectRootEntity or
     * null and returns a Boolean.
     */
    val conditionAttr: Attributes<ConfiguratorRuleConditionEntity>.Required<(SharedProjectRootEntity?) -> Boolean> = requiredTransient("condition")
  }
}
