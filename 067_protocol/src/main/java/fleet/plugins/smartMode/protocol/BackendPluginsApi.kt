package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.bundles.PluginName
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginDependency
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginId
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * Lists the plugins of a backend.
 */
@Rpc
interface BackendPluginsApi : RemoteApi<Unit> {
  suspend fun getPlugins(): List<BackendPluginInfo>

  /** The backend plugins that depend on the plugin [pluginId], for the project [project]. */
  fun getBackendPluginDependenciesRx(project: ProjectRootId?, pluginId: BackendPluginId): BackendPluginsResult<List<BackendPluginDependency>>

  /** The loaded Fleet plugins that depend on the backend plugin [pluginId], for the project [project]. */
  fun getDependentPluginsRx(project: ProjectRootId?, pluginId: BackendPluginId): BackendPluginsResult<List<PluginName>>

  companion object : ApiKey<BackendPluginsApi> by ApiKey.build(BackendPluginsApiRemoteApiDescriptorImpl, Unit.serializer())
}
