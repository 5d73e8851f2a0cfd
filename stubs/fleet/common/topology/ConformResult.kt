// Stand-in for the host's topology: whether a provider satisfies a contract, and what it lacks where it does not.
package fleet.common.topology

import fleet.api.topology.ApiKey

sealed class ConformResult {
  data object Match : ConformResult()

  data class Mismatch(val missingApis: List<ApiKey<*>>, val missingMeta: List<ProviderMetaKey<*>>) : ConformResult()
}
