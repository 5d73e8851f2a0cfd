// Stand-in for the host platform's state of a backend task's progress.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
enum class BackendProgressState { RUNNING, FINISHED, CANCELLED, FAILED }
