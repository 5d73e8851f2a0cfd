package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** @see ConfiguratorRuleCondition */
data class ConfiguratorRuleConditionEntity(override val eid: EID) : Entity {
  companion object : EntityType<ConfiguratorRuleConditionEntity>(ConfiguratorRuleConditionEntity::class, ::ConfiguratorRuleConditionEntity) {
    /**
     * Links this condition to the rule it belongs to.
     */
    val RuleAttr: Attributes.Required<ConfiguratorRule.Entity?> = requiredRef("rule")
    /**
     * Holds the condition object itself; the star projection accepts a condition with any type
     * argument.
     */
    val ConditionAttr: Attributes.Required<ConfiguratorRuleCondition<*>> = requiredTransient("condition")
  }
}
