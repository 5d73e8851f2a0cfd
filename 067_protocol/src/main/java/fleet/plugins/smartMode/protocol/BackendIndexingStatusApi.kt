package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * The indexing status of a backend; its services are found per project root.
 */
@Rpc
interface BackendIndexingStatusApi : RemoteApi<Unit> {
  /** A change of many files (dependencies installed or updated) starts in the project root; the backend may hold its indexing. */
  suspend fun reportBatchChangeStarted(projectRootId: ProjectRootId) {}

  /** The change of many files in the project root is over. */
  suspend fun reportBatchChangeFinished(projectRootId: ProjectRootId) {}

  companion object : ApiKey<BackendIndexingStatusApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.plugins.smartMode.protocol.BackendIndexingStatusApi") { object : BackendIndexingStatusApi {} }, Unit.serializer())
}
