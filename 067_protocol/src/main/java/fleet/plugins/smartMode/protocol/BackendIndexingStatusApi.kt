package fleet.plugins.smartMode.protocol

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
  companion object : ApiKey<BackendIndexingStatusApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.plugins.smartMode.protocol.BackendIndexingStatusApi") { object : BackendIndexingStatusApi {} }, Unit.serializer())
}
