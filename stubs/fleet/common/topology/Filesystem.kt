// Stand-in for the host's topology: the file-system service of each host.
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.HostId

object Filesystem : TopologyKey<FsApi> {
  override fun all(): List<FsApi> = Host.all().map { it.fs }

  fun lookup(hostId: HostId): FsApi? = Host.lookup(hostId)?.fs
}
