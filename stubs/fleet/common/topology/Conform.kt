// Stand-in for the host's topology: the host that a file system belongs to.
package fleet.common.topology

import fleet.api.FsApi

/** The host whose file system this is, or null. */
fun FsApi.conform(key: Host.Companion): Host? = key.all().firstOrNull { it.fs === this }
