// Stands in for the host's fully qualified name of a remote API, by which services of it are found.
package fleet.api.topology

import kotlinx.serialization.Serializable

@Serializable
data class ApiFqn(val fqn: String)
