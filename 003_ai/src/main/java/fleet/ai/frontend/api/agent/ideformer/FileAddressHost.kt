/*
 * Finds the Host for a file address by its host id, possibly null.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.api.FileAddress
import fleet.common.topology.Host

private fun lookupDistributionHost(distributionAddress: FileAddress): Host? =
  Host.lookup(distributionAddress.hostId)
