package fleet.plugins.textmate.frontend

import fleet.common.topology.Host
import fleet.frontend.localHostId

/** This machine's host, while it is connected. */
internal fun localhostLookup(): Host? = Host.lookup(localHostId)

/** This machine's host, read where the caller waits for it to appear. */
internal fun localhostQuery(): Host? = localhostLookup()
