// Stand-in for the host's topology: a machine of the workspace, with its file system; it starts with this machine alone.
package fleet.common.topology

import fleet.api.ArchiveApi
import fleet.api.DownloadApi
import fleet.api.ExecApi
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.Os
import fleet.frontend.localHostId
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryNotNull
import java.util.concurrent.CopyOnWriteArrayList

class Host(val hostId: HostId, val fs: Filesystem, val hostname: String) {
  /** The host's process-execution service: this machine's, unless the host is made with its own. */
  var exec: ExecApi = LocalExec
    private set

  /** The host's operating system: this machine's, unless the host is made with its own. */
  var os: Os = Os.local()
    private set

  constructor(hostId: HostId, fs: Filesystem, hostname: String, exec: ExecApi, os: Os) : this(hostId, fs, hostname) {
    this.exec = exec
    this.os = os
  }

  /** The host's download service. */
  val download: DownloadApi get() = DownloadApi

  /** The host's archive service. */
  val archive: ArchiveApi get() = ArchiveApi

  /** The service provider entity of this host, which announces it as the host it serves; made on first use. */
  val provider: ServiceProviderEntity
    get() = ServiceProviderEntity.providerIdAttr.entity("host:${hostId.uid}") ?: hostProvider(this)

  companion object : TopologyKey<Host> {
    private val hosts = CopyOnWriteArrayList(listOf(Host(localHostId, LocalFilesystem, "localhost")))

    override fun all(): List<Host> = hosts.toList()

    fun lookup(hostId: HostId): Host? = hosts.firstOrNull { it.hostId == hostId }

    /** No host for a workspace whose host is not known. */
    @JvmName("lookupOrNull")
    fun lookup(hostId: HostId?): Host? = hostId?.let { lookup(it) }

    /** The host, while it is connected. */
    fun query(hostId: HostId): Query<Host> = queryNotNull { lookup(hostId) }

    /** Connects a host. */
    fun register(host: Host) {
      hosts.add(host)
    }

    /** Disconnects a host. */
    fun unregister(host: Host) {
      hosts.remove(host)
    }
  }
}
