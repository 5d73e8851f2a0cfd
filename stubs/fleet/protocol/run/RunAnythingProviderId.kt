// Stands in for the host run protocol's id of a "run anything" provider.
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class RunAnythingProviderId(val id: String)
