package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** @see MediaTypeRuleCondition */
data class MediaTypeRuleConditionEntity(override val eid: EID) : Entity {
  companion object : EntityType<MediaTypeRuleConditionEntity>(MediaTypeRuleConditionEntity::class, ::MediaTypeRuleConditionEntity) {
    val RuleAttr: Attributes.Required<MediaTypeRule.Entity?> = requiredRef("rule")
    /**
     * Same attribute names as ConfiguratorRuleConditionEntity; the star projection accepts a
     * condition with any type argument.
     */
    val ConditionAttr: Attributes.Required<MediaTypeRuleCondition<*>> = requiredTransient("condition")
  }
}
