// Stands in for the host platform's API of a service that hooks into project roots and reports the documents it serves.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface ProjectRootsHookApi : RemoteApi<Unit> {
  /** A hook that reports no statuses of its own serves no documents. */
  suspend fun getDocumentStatuses(): DocumentStatuses = DocumentStatuses(emptyList(), fleet.rpc.core.RpcFlow.empty())

  companion object : ApiKey<ProjectRootsHookApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.ProjectRootsHookApi") { object : ProjectRootsHookApi {} }, Unit.serializer())
}
