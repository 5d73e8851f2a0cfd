// Stand-in for the host's topology: the file-system service of each host; also the type of a host's file system.
package fleet.common.topology

import fleet.api.DetectedCharset
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.readFileAndUnwrap
import fleet.api.HostId
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryNotNull

interface Filesystem : FsApi {
  /** The host whose file system this is. */
  val hostId: HostId get() = Host.all().first { it.fs === this }.hostId

  /** The service provider entity of its host. */
  val provider: ServiceProviderEntity get() = Host.all().first { it.fs === this }.provider

  /** The roots of its paths: the drives on Windows, else the one Unix root. */
  val roots: List<fleet.api.Root>
    get() = if (os == fleet.api.Os.Windows) java.io.File.listRoots().map { fleet.api.Root.Windows(it.path.trimEnd('\\')) } else listOf(fleet.api.Root.Unix)

  /** Binary where the file holds a zero byte, UTF-8 where it reads as such, else unknown. */
  suspend fun detectCharset(path: ProtocolPath): RpcResult<DetectedCharset, IOError> {
    val bytes = try { readFileAndUnwrap(path) } catch (e: IllegalStateException) { return RpcResult.failure(IOError.Other(e.message ?: "$path")) }
    if (bytes.any { it == 0.toByte() }) return RpcResult.Success(DetectedCharset.Binary)
    val decoder = Charsets.UTF_8.newDecoder()
    return RpcResult.Success(runCatching { decoder.decode(java.nio.ByteBuffer.wrap(bytes)) }
      .fold({ DetectedCharset.Charset("UTF-8") }, { DetectedCharset.Unknown(it.message ?: "not UTF-8") }))
  }

  companion object : TopologyKey<FsApi> {
    override fun all(): List<FsApi> = Host.all().map { it.fs }

    fun lookup(hostId: HostId): Filesystem? = Host.lookup(hostId)?.fs

    /** The host's file system, while the host is connected and its file system is one. */
    fun query(hostId: HostId): Query<Filesystem> = queryNotNull { lookup(hostId) as? Filesystem }
  }
}
