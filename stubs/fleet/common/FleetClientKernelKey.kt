// Stand-in for the host's kernel meta key of the client of the workspace; a frontend that is not connected has none.
package fleet.common

import fleet.kernel.KernelMetaKey

object FleetClientKernelKey : KernelMetaKey<FleetClient>
