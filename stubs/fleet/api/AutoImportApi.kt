// Stands in for the host platform's API of a backend that imports build projects on its own.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface AutoImportApi : RemoteApi<Unit> {
  /** Asks the backend to import the build project again. */
  suspend fun scheduleImport(): Unit = error("no backend imports build projects here")

  companion object : ApiKey<AutoImportApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.AutoImportApi") { object : AutoImportApi {} }, Unit.serializer())
}
