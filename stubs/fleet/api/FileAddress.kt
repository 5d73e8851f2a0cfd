// Stands in for the host platform's address of a file: the host that has it and its path there.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FileAddress(val hostId: HostId, val path: ProtocolPath) {
  /** The host that has the file. */
  val host: HostId get() = hostId

  /** The address of the folder above this one, on the same host; null at a root. */
  val parent: FileAddress? get() = path.parent()?.let { copy(path = it) }

  companion object {
    /** An address that names no file, where one is required but none is known. */
    val INVALID: FileAddress = FileAddress(HostId(fleet.util.UID("invalid")), ProtocolPath(Root.Unix, emptyList()))
  }
}
