/*
 * Models a toolchain ruleset as a durable rhizomedb entity whose key, kind and optional flag are
 * stored attributes read through property delegates. The configurator set is not stored; each read
 * computes it from the rule entities whose ruleset attribute points at this entity, keeping only
 * the configurator bind rules.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entities

import fleet.common.fs.ConfiguratorId
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

import kotlinx.serialization.builtins.serializer

data class ToolchainRulesetEntity(override val eid: EID) : Entity {
    companion object : DurableEntityType<ToolchainRulesetEntity>(
        ToolchainRulesetEntity::class, ::ToolchainRulesetEntity
    ) {
        /**
         * UNIQUE indexing lets at most one ruleset hold a given key, so a key identifies a single
         * ruleset.
         */
        val Key: Attributes<ToolchainRulesetEntity>.Required<ToolchainKey> = requiredValue("key", ToolchainKey.serializer(), Indexing.UNIQUE)
        val Kind: Attributes<ToolchainRulesetEntity>.Required<ToolchainKind> = requiredValue("kind", ToolchainKind.serializer(), Indexing.INDEXED)
        /**
         * A ruleset created without this value reads as false.
         */
        val Optional: Attributes<ToolchainRulesetEntity>.Required<Boolean> = requiredValue("optional", Boolean.serializer()) { false }

    }

    val key: ToolchainKey by Key
    val kind: ToolchainKind by Kind
    val optional: Boolean by Optional

    val configurators: Set<ConfiguratorId>
        get() = ToolchainRule.rulesetAttr.entities(this).filterIsInstance<ConfiguratorBindRuleEntity>().map { it.configuratorId }.toSet()
}
