/*
 * Defines a database entity that links a media-type bind rule to a predicate over an optional host
 * id.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId
import fleet.toolchain.common.impl.MediaTypeBindRuleEntity

/** @see MediaTypeRuleCondition */
data class MediaTypeRuleConditionEntity(override val eid: EID) : Entity {
  companion object : EntityType<MediaTypeRuleConditionEntity>(MediaTypeRuleConditionEntity::class, ::MediaTypeRuleConditionEntity) {
    /**
     * Required reference to the MediaTypeBindRuleEntity; it is internal, so only this module reads
     * it, while conditionAttr is public.
     */
    internal val ruleAttr: Attributes<MediaTypeRuleConditionEntity>.Required<MediaTypeBindRuleEntity> = requiredRef("rule")
    /**
     * Required predicate declared with requiredTransient; it takes a HostId or null and returns a
     * Boolean.
     */
    val conditionAttr: Attributes<MediaTypeRuleConditionEntity>.Required<(HostId?) -> Boolean> = requiredTransient("condition")
  }
}
