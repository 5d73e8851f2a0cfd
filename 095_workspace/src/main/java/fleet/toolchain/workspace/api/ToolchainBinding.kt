/*
 * Registers a toolchain ruleset under a key and lets the builder attach binding rules to it.
 * bindToolchain first finds the ruleset stored under the key or creates one with the given kind.
 * It then passes the builder an anonymous implementation that closes over that ruleset. Media-type
 * and configurator calls reuse or create a rule for the ruleset and may attach a condition entity
 * to it, while optional() sets the ruleset's Optional flag.
 */
package fleet.toolchain.workspace.api

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.toolchain.common.impl.ConfiguratorBindRuleEntity
import fleet.toolchain.common.impl.MediaTypeBindRuleEntity
import fleet.toolchain.common.impl.ToolchainRule
import fleet.toolchain.common.impl.ToolchainRulesetEntity
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.impl.binding.ConfiguratorRuleConditionEntity
import fleet.toolchain.workspace.impl.binding.MediaTypeRuleConditionEntity

@ContributionPoint
fun ContributionScope.bindToolchain(key: ToolchainKey, kind: ToolchainKind, builder: ToolchainBindingBuilder.() -> Unit) {
  val ruleset = shared {
    val existing = entity(ToolchainRulesetEntity.Key, key)
    if (existing != null) {
      // An existing key can be bound again only with the same kind; binding a key first with one
      // kind and then with another throws IllegalArgumentException.
      require(existing.kind == kind) { "Cannot bind '$kind' with key '$key', key is already bound with '${existing.kind}'" }
      existing
    }
    else new(ToolchainRulesetEntity) {
      this[ToolchainRulesetEntity.Key] = key
      this[ToolchainRulesetEntity.Kind] = kind
    }
  }
  builder(object : ToolchainBindingBuilder {
    override fun mediaType(mediaType: MediaType, condition: ((HostId?) -> Boolean)?) {
      val rule = shared {
        // The first media-type rule of this ruleset with an equal media type is reused, so
        // repeated calls for one media type share a rule instead of adding another.
        entities(ToolchainRule.rulesetAttr, ruleset).filterIsInstance<MediaTypeBindRuleEntity>().firstOrNull { it.mediaType == mediaType }
        ?: new(MediaTypeBindRuleEntity) {
          this[ToolchainRule.rulesetAttr] = ruleset
          this[MediaTypeBindRuleEntity.mediaTypeAttr] = mediaType
        }
      }
      // Conditions are created outside the shared block, and each call with a condition adds a new
      // condition entity, even when the rule was reused.
      if (condition != null) {
        new(MediaTypeRuleConditionEntity) {
          this[MediaTypeRuleConditionEntity.ruleAttr] = rule
          this[MediaTypeRuleConditionEntity.conditionAttr] = condition
        }
      }
    }

    override fun configurator(configuratorId: ConfiguratorId, condition: ((SharedProjectRootEntity?) -> Boolean)?) {
      val rule = shared {
        entities(ToolchainRule.rulesetAttr, ruleset).filterIsInstance<ConfiguratorBindRuleEntity>().firstOrNull { it.configuratorId == configuratorId }
        ?: new(ConfiguratorBindRuleEntity) {
          this[ToolchainRule.rulesetAttr] = ruleset
          this[ConfiguratorBindRuleEntity.ConfiguratorAttr] = configuratorId
        }
      }
      if (condition != null) {
        new(ConfiguratorRuleConditionEntity) {
          this[ConfiguratorRuleConditionEntity.ruleAttr] = rule
          this[ConfiguratorRuleConditionEntity.conditionAttr] = condition
        }
      }
    }

    override fun optional() {
      shared {
        ruleset[ToolchainRulesetEntity.Optional] = true
      }
    }
  })
}
