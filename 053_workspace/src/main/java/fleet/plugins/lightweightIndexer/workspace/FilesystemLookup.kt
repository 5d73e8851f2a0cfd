package fleet.plugins.lightweightIndexer.workspace

import fleet.api.HostId
import fleet.common.topology.Filesystem

/**
 * The filesystem of the host, or null while the host is not connected.
 */
internal fun filesystemLookup(host: HostId): Filesystem? = Filesystem.lookup(host) as? Filesystem
