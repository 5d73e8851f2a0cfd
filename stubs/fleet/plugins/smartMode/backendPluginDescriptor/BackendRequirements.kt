// Stands in for the smart-mode host's backend requirements of a plug-in, as its descriptor's meta holds them (JSON).
package fleet.plugins.smartMode.backendPluginDescriptor

import kotlinx.serialization.Serializable

@Serializable
data class BackendRequirements(val pluginReferences: List<BackendPluginReference>? = null)
