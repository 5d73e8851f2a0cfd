// Stand-in for the host's navigation: where the plug-ins view opens.
package fleet.frontend.navigation

import kotlinx.serialization.Serializable

@Serializable
sealed class PluginsViewLocation {
  @Serializable
  data object JustOpen : PluginsViewLocation()
}
