// Stand-in for the host platform's id of a workspace (the remote workspace a ship serves).
package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class WorkspaceId(val uid: UID) {
  companion object {
    fun fromString(id: String): WorkspaceId = WorkspaceId(UID(id))
  }
}
