// Stands in for the host run API's kind of a launcher modifier, by its id.
package fleet.common.run.api.v2

import kotlinx.serialization.Serializable

@Serializable
data class TaskLauncherModifierKind(val id: String)
