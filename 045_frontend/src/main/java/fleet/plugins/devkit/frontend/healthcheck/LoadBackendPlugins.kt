/*
 * Fetches the backend plugin list by suspending on the API's getPlugins call and returning its
 * result unchanged to the caller.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import kotlinx.coroutines.CoroutineScope

internal object LoadBackendPlugins : suspend (CoroutineScope, BackendPluginsApi) -> List<BackendPluginInfo> {
  override suspend fun invoke(scope: CoroutineScope, api: BackendPluginsApi): List<BackendPluginInfo> {
    return api.getPlugins()
  }
}
