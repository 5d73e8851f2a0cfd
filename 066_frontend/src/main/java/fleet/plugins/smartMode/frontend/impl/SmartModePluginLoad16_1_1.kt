package fleet.plugins.smartMode.frontend.impl

import fleet.api.BackendServiceApi
import fleet.api.BackendStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.rpc.client.durable
import fleet.common.fs.projectServices
import fleet.frontend.layout.shownDialogs
import fleet.frontend.smartMode.smartModeActionUnavailableDialogKey
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal object SmartModeBackendStatuses {
  // Keeps the set of still indexing backends in sync with each backend's reported status.
  fun serviceEffect(pluginScope: PluginScope, unavailableBackends: MutableStateFlow<Set<ServiceProviderEntity>>): suspend (SharedProjectRootEntity, Service<BackendServiceApi>) -> Unit = { root, service ->
    durable {
      // Removes the provider once it is disposed, so a backend that goes away while indexing does
      // not stay listed.
      service.provider.onDispose(pluginScope) {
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

/**
 * Follows the status of every backend of every project root through [SmartModeBackendStatuses.serviceEffect];
 * once no backend is indexing any more, the dialogs that told an action is unavailable while smart mode
 * runs are closed.
 */
internal suspend fun CoroutineScope.closeDumbModeOnBackendAvailable(pluginScope: PluginScope) {
  val unavailableBackends = MutableStateFlow<Set<ServiceProviderEntity>>(emptySet())
  val effect = SmartModeBackendStatuses.serviceEffect(pluginScope, unavailableBackends)
  launch {
    SharedProjectRootEntity.each().launchOnEach { root ->
      for (service in projectServices(BackendServiceApi, root)) launch { effect(root, service) }
    }
  }
  unavailableBackends.drop(1).filter { it.isEmpty() }.collect {
    change {
      shownDialogs(smartModeActionUnavailableDialogKey).filter { !it.userEntity.suggestEnablingSmartMode }.forEach { delete(it) }
    }
  }
}
