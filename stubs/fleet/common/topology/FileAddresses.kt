// Stand-in for the host's topology: reading a path typed for a host's file system as an address.
package fleet.common.topology

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.Os
import fleet.api.ProtocolPath

/** The absolute [path] on the host whose file system [fs] is; a failure for a relative path or an unknown file system. */
fun parseToFileAddress(fs: FsApi, path: String): Result<FileAddress> = runCatching {
  val host = Host.all().firstOrNull { it.fs === fs } ?: error("no host has this file system")
  val os = Os.local()
  val absolute = if (os == Os.Windows) Regex("""[A-Za-z]:[\\/].*""").matches(path) else path.startsWith("/")
  require(absolute) { "not an absolute path: $path" }
  FileAddress(host.hostId, ProtocolPath.of(path, os))
}

@JvmName("parseToFileAddressOf")
fun FsApi.parseToFileAddress(path: String): Result<FileAddress> = parseToFileAddress(this, path)

/** The same, a relative [path] read below [base]. */
fun parseToFileAddress(fs: FsApi, path: String, base: FileAddress): Result<FileAddress> =
  parseToFileAddress(fs, path).recoverCatching { fleet.api.FileAddress(base.hostId, base.path.child(path)) }
