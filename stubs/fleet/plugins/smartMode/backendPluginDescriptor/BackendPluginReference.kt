// Stands in for the smart-mode host's reference of a plug-in to a backend plug-in it needs: one from the marketplace, by id.
package fleet.plugins.smartMode.backendPluginDescriptor

import kotlinx.serialization.Serializable

@Serializable
sealed class BackendPluginReference {
  @Serializable
  data class Marketplace(val id: BackendPluginId) : BackendPluginReference()
}
