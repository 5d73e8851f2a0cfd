// Stands in for the host platform's API of a backend, which announces its kind and version.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

interface BackendServiceApi : RemoteApi<BackendServiceApi.Meta> {
  @Serializable
  data class Meta(val kind: String, val version: String? = null)

  /** The backend's status for the project root [root], now and as it changes. */
  suspend fun subscribeForStatusUpdates(root: ProjectRootId): Flow<BackendStatus> = error("no backend serves $root here")

  companion object : ApiKey<BackendServiceApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.BackendServiceApi") { object : BackendServiceApi {} }, Meta.serializer())
}
