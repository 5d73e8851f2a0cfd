// Stand-in for the host's run API: how a task is shown to a person.
package fleet.common.run.api.v2

import kotlinx.serialization.Serializable

@Serializable
data class TaskPresentation(val title: String)
