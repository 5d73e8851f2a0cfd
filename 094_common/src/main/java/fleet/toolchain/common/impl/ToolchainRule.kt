/*
 * Mixin that gives a toolchain rule entity a required reference to its ruleset, read through the
 * ruleset property.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getRequired

interface ToolchainRule : Entity {
  val ruleset: ToolchainRulesetEntity
    get() = getRequired(rulesetAttr)

  companion object : Mixin<ToolchainRule>(ToolchainRule::class) {
    val rulesetAttr = requiredRef<ToolchainRulesetEntity>("ruleset")
  }
}
