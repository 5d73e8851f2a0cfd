// Stand-in for the host's local history view: where the view opens (at a snapshot by its hash).
package fleet.plugins.localHistory.frontend

sealed class LocalHistoryLocation {
  data class TargetHash(val hash: GitHash) : LocalHistoryLocation()
}
