package fleet.plugins.smartMode.frontend.impl

import fleet.api.BackendServiceApi
import fleet.api.BackendStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal object SmartModePlugin {
  // Keeps the set of still indexing backends in sync with each backend's reported status.
  fun serviceEffect(pluginScope: PluginScope, unavailableBackends: MutableStateFlow<Set<ServiceProviderEntity>>): suspend (SharedProjectRootEntity, Service<BackendServiceApi>) -> Unit = { root, service ->
    durable {
      // Removes the provider once it is disposed, so a backend that goes away while indexing does
      // not stay listed.
      onDispose(service.provider, pluginScope) {
        unavailableBackends.update { it.minus(service.provider) }
      }
      // Set updates make a repeated READY or INDEXING status harmless, so duplicate reports change
      // nothing.
      service.api.subscribeForStatusUpdates(root.id).collectLatest {
        when (it) {
          BackendStatus.READY -> unavailableBackends.update { it.minus(service.provider) }
          BackendStatus.INDEXING -> unavailableBackends.update { it.plus(service.provider) }
        }
      }
    }
  }
}
