// Stand-in for the host's frontend: this machine's host, while it is connected.
package fleet.frontend

import fleet.common.topology.Host

fun localHost(): Host? = Host.lookup(localHostId)
