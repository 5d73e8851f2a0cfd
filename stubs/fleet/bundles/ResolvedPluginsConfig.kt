// Stand-in for the host's plug-in bundles: the plug-ins a ship is to load, resolved to their versions.
package fleet.bundles

import kotlinx.serialization.Serializable

@Serializable
data class ResolvedPluginsConfig(val plugins: Map<String, String>)
