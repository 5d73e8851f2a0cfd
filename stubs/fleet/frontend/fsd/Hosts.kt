// Stand-in for the host's frontend: whether a host of the topology is this machine.
package fleet.frontend.fsd

import fleet.common.topology.Host
import fleet.frontend.localHostId

fun Host.isLocalHost(): Boolean = hostId == localHostId
