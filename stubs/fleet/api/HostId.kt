// Stands in for the host platform's id of a machine the workspace runs on.
package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class HostId(val uid: UID)
