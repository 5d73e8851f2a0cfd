// Stands in for the smart-mode host's id of a plug-in of a backend (an IDE plug-in).
package fleet.plugins.smartMode.backendPluginDescriptor

import kotlinx.serialization.Serializable

@Serializable
data class BackendPluginId(val id: String)
