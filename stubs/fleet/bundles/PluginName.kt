// Stands in for the host's name of a plug-in (a ship), as its descriptor gives it.
package fleet.bundles

import kotlinx.serialization.Serializable

@Serializable
data class PluginName(val name: String)
