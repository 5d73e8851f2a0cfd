/*
 * Resolves the toolchains for a toolchain key against a project root, a host or a file address,
 * either once or as a reactive Query. The get functions read the key's metadata and convert it to
 * a ToolchainDescription. The all and each functions find the key's ActiveToolchainBindEntity for
 * the root or host, take its ruleset kind and collect toolchains from getProvidedToolchains.
 * File-address variants prefer a bound containing root and otherwise use the file's host.
 */
package fleet.toolchain.common.api

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.project.lookupMeta
import fleet.common.project.lookupProjectRootMetaEntity
import fleet.common.topology.Host
import fleet.kernel.ref
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.kernel.rete.Query
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.getProvidedToolchains
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.toToolchainDescription

fun ToolchainKey.get(root: SharedProjectRootEntity): ToolchainDescription? =
  lookupMeta(root, key)?.actualValue?.let(::toToolchainDescription)

fun ToolchainKey.get(hostId: HostId): ToolchainDescription? =
  lookupProjectRootMetaEntity(hostId, key)?.actualValue?.let(::toToolchainDescription)

/**
 * The elvis applies to the whole let result, so the host is also consulted when the root exists
 * but its metadata yields null.
 */
fun ToolchainKey.get(fileAddress: FileAddress): ToolchainDescription? =
  associatedProjectRoot(this, fileAddress)?.let(::get)
  ?: get(fileAddress.hostId)

fun ToolchainKey.all(root: SharedProjectRootEntity): Set<ToolchainDescription> {
  // Only the first binding matching the root is used; with no binding the kind is null and orEmpty
  // gives an empty set.
  return entities(ActiveToolchainBindEntity.key, this)
           .firstOrNull { it.boundEntity == HostOrRoot.Root(root) }
           ?.ruleset
           ?.kind
           ?.let { getProvidedToolchains(HostOrRoot.Root(root), it) }
           .orEmpty()
           .flatMap { it.toolchains }
           .toSet()
}

fun ToolchainKey.each(root: SharedProjectRootEntity): Query<ToolchainDescription> {
  // queryNotNull yields nothing while no binding or kind exists, so no toolchains flow downstream
  // until one appears.
  return queryNotNull {
    entities(ActiveToolchainBindEntity.key, this)
      .firstOrNull { it.boundEntity == HostOrRoot.Root(root) }
      ?.ruleset
      ?.kind
  }.flatMap {
    getProvidedToolchains(HostOrRoot.Root(root), it)
  }.flatMap {
    it.toolchains.toSet()
  }
}

fun ToolchainKey.all(hostId: HostId): Set<ToolchainDescription> {
  return Host.lookup(hostId)?.let { host ->
    entities(ActiveToolchainBindEntity.key, this)
      .firstOrNull { it.boundEntity == HostOrRoot.Host(host.provider) }
      ?.ruleset
      ?.kind
      ?.let { getProvidedToolchains(HostOrRoot.Host(host.provider), it) }
      .orEmpty()
      .flatMap { it.toolchains }
      .toSet()
  }.orEmpty()
}

fun ToolchainKey.each(hostId: HostId): Query<ToolchainDescription> {
  // The host is paired with the kind so the next flatMap can still build HostOrRoot.Host from the
  // host's provider.
  return Host.query(hostId).mapNotNull { host ->
    entities(ActiveToolchainBindEntity.key, this)
      .firstOrNull { it.boundEntity == HostOrRoot.Host(host.provider) }
      ?.ruleset
      ?.kind
      ?.let {
        host to it
      }
  }.flatMap { (host, kind) ->
    getProvidedToolchains(HostOrRoot.Host(host.provider), kind)
  }.flatMap {
    it.toolchains.toSet()
  }
}

/**
 * Unlike get, all on a bound root returns a non-null set even when it is empty, so the host is
 * used only when no bound root is found.
 */
fun ToolchainKey.all(fileAddress: FileAddress): Set<ToolchainDescription> =
  associatedProjectRoot(this, fileAddress)?.let { all(it) }
  ?: all(fileAddress.hostId)

fun ToolchainKey.each(fileAddress: FileAddress): Query<ToolchainDescription> {
  return query { associatedProjectRoot(this, fileAddress) }
    .flatMap {
      if (it != null) {
        all(it)
      }
      else {
        all(fileAddress.hostId)
      }
    }
}

// First project root containing the file that has an active toolchain binding for this key.
private fun associatedProjectRoot(key: ToolchainKey, fileAddress: FileAddress): SharedProjectRootEntity? {
  // Looks up the index by (key, root uid), so roots without a binding for this key are skipped.
  return findProjectRoots(fileAddress).firstOrNull { root ->
    entity(ActiveToolchainBindEntity.index, key to root.ref().uid) != null
  }
}
