package fleet.ai.frontend.api.agent.ideformer

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

/**
 * Worker body that, while enabled, follows the provided instance address:
 * - when an address is provided, uses it through [useProvidedIdeformerInstance]
 * - otherwise, runs a local instance through [useLocalIdeformerInstance]
 */
private suspend fun registerIdeformerWorker(
  scope: CoroutineScope,
  isEnabled: Boolean,
  contributor: ContributionScope,
) {
  // When disabled, nothing is queried and the worker returns at once.
  if (isEnabled) {
    // Each change of the provided address, including to none, switches between the provided and
    // the local instance.
    query(::obtainProvidedInstanceAddress).collectLatest { address ->
      collectIdeformerAddress(this, address, contributor)
    }
  }
}
