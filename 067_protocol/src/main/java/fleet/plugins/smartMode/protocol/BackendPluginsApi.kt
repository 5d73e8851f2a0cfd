package fleet.plugins.smartMode.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * Lists the plugins of a backend.
 */
@Rpc
interface BackendPluginsApi : RemoteApi<Unit> {
  suspend fun getPlugins(): List<BackendPluginInfo>

  companion object : ApiKey<BackendPluginsApi> by ApiKey.build(BackendPluginsApiRemoteApiDescriptorImpl, Unit.serializer())
}
