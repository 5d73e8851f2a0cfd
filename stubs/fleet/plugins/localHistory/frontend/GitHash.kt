// Stand-in for the host's local history: the hash of one of its commits (snapshots of the workspace's files).
package fleet.plugins.localHistory.frontend

import kotlinx.serialization.Serializable

@Serializable
data class GitHash(val hash: String) {
  override fun toString(): String = hash
}
