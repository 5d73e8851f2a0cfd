// Stands in for the host RPC layer's id of a client (a frontend) of the workspace.
package fleet.rpc.core

import fleet.util.UID

data class ClientId(val uid: UID) {
  companion object {
    /** This frontend's id, one per process. */
    val local = ClientId(UID.random())
  }
}
