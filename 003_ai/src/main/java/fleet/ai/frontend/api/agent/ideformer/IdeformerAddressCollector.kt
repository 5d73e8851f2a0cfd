/*
 * Sends an optional Ideformer address to local or provided instance handling in the contributor's
 * scope.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun collectIdeformerAddress(
  scope: CoroutineScope,
  address: IdeformerAddress?,
  contributor: ContributionScope,
) {
  // With no provided address, the code falls back to running a local instance.
  if (address == null) {
    useLocalIdeformerInstance(contributor.contributorScope)
  }
  else {
    useProvidedIdeformerInstance(contributor.contributorScope, address)
  }
}
