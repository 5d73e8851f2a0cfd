/*
 * Stores one rule text per inspection id as a database entity, whose properties read and write
 * through attributes declared on its companion type.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

internal data class AiInspectionsRuleEntity(override val eid: Int) : Entity {
  var inspectionId: String by inspectionIdAttr
  var rule: String by ruleAttr

  companion object : EntityType<AiInspectionsRuleEntity>(AiInspectionsRuleEntity::class, ::AiInspectionsRuleEntity) {
    /**
     * Unique indexing keeps at most one rule entity per inspection id.
     */
    val inspectionIdAttr: Attributes<AiInspectionsRuleEntity>.Required<String> = requiredValue("inspectionId", String.serializer(), Indexing.UNIQUE)
    val ruleAttr: Attributes<AiInspectionsRuleEntity>.Required<String> = requiredValue("rule", String.serializer())
  }
}
