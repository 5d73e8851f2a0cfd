// Stand-in for the host platform's id of a backend task's progress.
package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class BackendProgressId(val uid: UID)
