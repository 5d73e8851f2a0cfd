// Stand-in for the host's topology: the host that a file system belongs to; whether a provider satisfies a contract.
package fleet.common.topology

import fleet.api.FsApi

/** The host whose file system this is, or null. */
fun FsApi.conform(key: Host.Companion): Host? = key.all().firstOrNull { it.fs === this }

/** [ConformResult.Match] when the provider offers every API and metadata key of [contract], else what it lacks. */
fun ServiceProviderEntity.conform(contract: ContractIndexEntry.Contract): ConformResult {
  val missingApis = contract.requiredApis.filter { it !in apis.keys }
  val missingMeta = contract.requiredKeys.filter { meta?.containsKey(it.key) != true }
  return if (missingApis.isEmpty() && missingMeta.isEmpty()) ConformResult.Match else ConformResult.Mismatch(missingApis, missingMeta)
}
