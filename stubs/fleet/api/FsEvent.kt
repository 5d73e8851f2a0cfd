// Stand-in for the host platform's file-system events: what changed at a watched path.
package fleet.api

sealed interface FsEvent {
  val path: ProtocolPath

  /** Read the path again: sent first, and where changes may have been missed. */
  data class Rescan(override val path: ProtocolPath) : FsEvent
  data class Created(override val path: ProtocolPath) : FsEvent
  data class Changed(override val path: ProtocolPath) : FsEvent
  data class Removed(override val path: ProtocolPath) : FsEvent
}
