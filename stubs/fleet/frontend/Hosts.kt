// Stand-in for the host's frontend: which host is this machine, where the frontend (the application) runs.
package fleet.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import java.io.File
import fleet.util.UID

val localHostId: HostId = HostId(UID("localhost"))

val FileAddress.isOnLocalMachine: Boolean get() = hostId == localHostId

fun HostId.isApplicationHost(): Boolean = this == localHostId

/** The address of a file of this machine. */
fun localFileAddress(file: File): FileAddress {
  val path = file.absoluteFile.toPath()
  val root = path.root?.toString()?.trimEnd('\\', '/')?.takeIf { it.isNotEmpty() }?.let { Root.Windows(it) } ?: Root.Unix
  return FileAddress(localHostId, ProtocolPath(root, path.map { it.toString() }))
}
