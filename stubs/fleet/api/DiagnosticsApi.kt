// Stands in for the host platform's API of a backend's diagnostics.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface DiagnosticsApi : RemoteApi<Unit> {
  /** Drops the backend's caches; tells whether it must restart to rebuild them. */
  suspend fun invalidateCaches(): BackendRestartNeeded = error("no backend serves diagnostics here")

  companion object : ApiKey<DiagnosticsApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.DiagnosticsApi") { object : DiagnosticsApi {} }, Unit.serializer())
}
