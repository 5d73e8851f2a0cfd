/*
 * Helpers that create and query toolchain entities. A HostOrRoot owner is resolved to its entity
 * and its durable id. Those ids go into composite index values, so bindings can be found by
 * ruleset key and owner, and provided toolchains by owner and provider or owner and kind.
 * getProvidedToolchains reads back the kind index that ProvidedToolchainsEntity writes.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getRequired
import fleet.api.HostId
import fleet.common.settings.SettingsKey
import fleet.common.topology.Host
import fleet.common.topology.servingHostKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.serialization.json.Json

fun HostOrRoot.getDurableId(): UID = when (this) {
  is HostOrRoot.Host -> host.getRequired(Durable.id)
  is HostOrRoot.Root -> root.getRequired(Durable.id)
}

/**
 * Decodes the serving host key from the host's meta map with that key's serializer; requireNotNull
 * throws IllegalArgumentException when meta or the entry is missing.
 */
fun HostOrRoot.Host.getHostId(): HostId =
  requireNotNull(host.meta?.get(servingHostKey.key)?.let { Json.Default.decodeFromJsonElement(servingHostKey.valueSerializer, it) })

fun HostOrRoot.getEntity(): Entity = when (this) {
  is HostOrRoot.Host -> host
  is HostOrRoot.Root -> root
}

fun SharedChangeScope.ActiveToolchainBindEntity(owner: HostOrRoot, ruleset: ToolchainRulesetEntity): ActiveToolchainBindEntity {
  return new(ActiveToolchainBindEntity) {
    it[ActiveToolchainBindEntity.BoundEntity] = owner.getEntity()
    it[ActiveToolchainBindEntity.key] = ruleset.key
    // Pairs the ruleset key with the owner's durable id, tying one ruleset to one owner in a
    // single index value.
    it[ActiveToolchainBindEntity.index] = ruleset.key to owner.getDurableId()
    it[ActiveToolchainBindEntity.Ruleset] = ruleset
  }
}

fun SharedChangeScope.ProvidedToolchainsEntity(lifetime: Entity, providerId: ToolchainProviderId, toolchainKind: ToolchainKind, toolchains: List<ToolchainDescription>): ProvidedToolchainsEntity {
  return new(ProvidedToolchainsEntity) {
    it[ProvidedToolchainsEntity.Owner] = lifetime
    it[ProvidedToolchainsEntity.ProviderId] = providerId
    it[ProvidedToolchainsEntity.Kind] = toolchainKind
    // Both indices pair the lifetime entity's durable id with the provider or the kind, and
    // getRequired fails if that entity has no durable id; getProvidedToolchains queries kindIndex.
    it[ProvidedToolchainsEntity.providerIndex] = lifetime.getRequired(Durable.id) to providerId
    it[ProvidedToolchainsEntity.kindIndex] = lifetime.getRequired(Durable.id) to toolchainKind
    it[ProvidedToolchainsEntity.Toolchains] = toolchains
  }
}

fun getProvidedToolchains(entity: HostOrRoot, kind: ToolchainKind): Set<ProvidedToolchainsEntity> {
  val explicitToolchains = ProvidedToolchainsEntity.kindIndex.entities(entity.getDurableId() to kind)
  // A root also gets the toolchains provided on its host.
  val implicitToolchains = if (entity is HostOrRoot.Root) {
    val host = Host.lookup(entity.root.fileAddress.hostId)
    if (host != null) {
      // Looks up the host by the root's file address and queries with the durable id of the host's
      // provider entity; orEmpty turns a missing result into an empty set.
      ProvidedToolchainsEntity.kindIndex.entities(host.provider.getRequired(Durable.id) to kind).orEmpty()
    }
    else {
      emptySet()
    }
  }
  else {
    emptySet()
  }
  // Set union, so an entity found by both lookups appears only once.
  return explicitToolchains + implicitToolchains
}

/**
 * Example: a settings key "x" gives the provider id "toolchainProvider.settings.x".
 */
fun SettingsKey<*>.getToolchainProviderId(): ToolchainProviderId = ToolchainProviderId("toolchainProvider.settings.$key")
