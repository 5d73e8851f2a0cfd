// Stands in for the smart-mode host's backend plug-in that depends on another, and whether it is enabled.
package fleet.plugins.smartMode.backendPluginDescriptor

import kotlinx.serialization.Serializable

@Serializable
data class BackendPluginDependency(val id: BackendPluginId, val enabled: Boolean)
