package fleet.plugins.smartMode.protocol

import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginId
import kotlinx.serialization.Serializable

/**
 * One plugin installed in a backend.
 */
@Serializable
data class BackendPluginInfo(
  val id: BackendPluginId,
  val name: String,
  val enabled: Boolean,
  /** The kind of backend the plugin is installed in. */
  val kind: BackendKind,
  /** The backend plugins that depend on this one. */
  val dependentPlugins: List<BackendPluginId> = emptyList(),
)
