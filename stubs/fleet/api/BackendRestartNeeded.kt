// Stands in for the host platform's answer of a backend whose caches were invalidated: whether it must restart.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
enum class BackendRestartNeeded { RESTART, NO_RESTART }
