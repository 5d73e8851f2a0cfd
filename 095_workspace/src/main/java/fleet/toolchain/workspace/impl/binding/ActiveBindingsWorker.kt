/*
 * Keeps active toolchain bindings in the shared database in step with two kinds of bind rules:
 * configurator rules matched to active project roots, and media-type rules matched to hosts that
 * hold documents of that media type. Each query yields triples of owner, rule and condition
 * result, and their union is collected. Each triple adds its rule to, or removes it from, the
 * binding found by lookupActiveBinding for the rule's ruleset key and owner.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.HostId
import fleet.api.Os
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.distinct
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.union
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.ConfiguratorBindRuleEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.MediaTypeBindRuleEntity
import fleet.toolchain.common.impl.getDurableId
import fleet.toolchain.common.impl.getHostId
import fleet.toolchain.protocol.ToolchainKey

suspend fun activeBindingsWorker() {
  val projectRootsQuery =
    each(ConfiguratorBindRuleEntity)
      .flatMap { rule ->
        entities(SharedProjectRootEntity.configuratorsAttr, rule.configuratorId)
          .map { root -> root to rule }.toSet()
      }
      .filter { (root, _) -> root.isActive }
      .map { (root, rule) -> HostOrRoot.Root(root) to rule }
      .map { (owner, rule) -> Triple(owner, rule, evalConditions(rule, owner.root)) }

  // Many documents of one media type on the same host give the same host-rule pair; toSet and
  // distinct keep one, and hosts whose os is Imaginary are dropped.
  val hostsByMediaTypeQuery =
    each(MediaTypeBindRuleEntity)
      .flatMap { rule ->
        entities(DocumentCodeProfileEntity.mediaTypeAttr, rule.mediaType)
          .mapNotNull { profile ->
            profile.document.locationFileAddress
              ?.hostId
              ?.let { id -> id to rule }
          }.toSet()
      }
      .distinct()
      .mapNotNull { (hostId, rule) ->
        Host.lookup(hostId)?.let { host -> host to rule }
      }
      .filter { (host, _) -> host.os != Os.Imaginary }
      .map { (host, rule) -> HostOrRoot.Host(host.provider) to rule }
      .map { (owner, rule) -> Triple(owner, rule, evalConditions(rule, owner.getHostId())) }

  projectRootsQuery
    .union(hostsByMediaTypeQuery)
    .collect { _, (owner, rule, fulfillsCondition) ->
      change {
        shared {
          // A passing rule reuses the existing binding for this owner and ruleset key, or creates
          // one, then joins its ActiveRules.
          if (fulfillsCondition) {
            val activeBinding =
              lookupActiveBinding(owner, rule.ruleset.key)
              ?: ActiveToolchainBindEntity(owner, rule.ruleset)
            activeBinding.add(ActiveToolchainBindEntity.ActiveRules, rule)
          } else {
            // A failing rule leaves its binding; once no rules remain the binding is deleted, so
            // bindings without active rules are not kept.
            val activeBinding = lookupActiveBinding(owner, rule.ruleset.key)
            if (activeBinding != null) {
              activeBinding.remove(ActiveToolchainBindEntity.ActiveRules, rule)
              if (activeBinding.activeRules.isEmpty()) {
                activeBinding.delete()
              }
            }
          }
        }
      }

    }
}

/**
 * A rule with no conditions passes; otherwise one true condition suffices, e.g. results false,
 * true give true, and only all-false gives false.
 */
private fun evalConditions(rule: MediaTypeBindRuleEntity, hostId: HostId): Boolean {
  val conditions = entities(MediaTypeRuleConditionEntity.ruleAttr, rule)
  if (conditions.isNotEmpty()) {
    if (conditions.any { condition -> condition[MediaTypeRuleConditionEntity.conditionAttr](hostId) }.not()) {
      return false
    }
  }
  return true
}

/**
 * Same any-of rule as the media-type overload, but each condition is called with the project root
 * instead of a host id.
 */
private fun evalConditions(rule: ConfiguratorBindRuleEntity, projectRoot: SharedProjectRootEntity): Boolean {
  val conditions = entities(ConfiguratorRuleConditionEntity.ruleAttr, rule)
  if (conditions.isNotEmpty()) {
    if (conditions.any { condition -> condition[ConfiguratorRuleConditionEntity.conditionAttr](projectRoot) }.not()) {
      return false
    }
  }
  return true
}

/**
 * Looks up the index by the pair of toolchain key and the owner's durable id, giving null when no
 * binding exists.
 */
fun lookupActiveBinding(
  owner: HostOrRoot,
  key: ToolchainKey,
): ActiveToolchainBindEntity? = entity(ActiveToolchainBindEntity.index, key to owner.getDurableId())
