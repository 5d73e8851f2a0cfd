// Stands in for the host platform's kind of a notification that a backend sends.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
enum class BackendNotificationType { INFO, WARNING, ERROR, LOG }
