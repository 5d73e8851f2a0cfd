// Stands in for the host platform's API of a backend's diagnostics.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface DiagnosticsApi : RemoteApi<Unit> {
  companion object : ApiKey<DiagnosticsApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.DiagnosticsApi") { object : DiagnosticsApi {} }, Unit.serializer())
}
