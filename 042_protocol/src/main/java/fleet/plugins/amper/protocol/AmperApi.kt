package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/**
 * The Amper backend of a project root. notifications is null when the backend has none for that root.
 */
@Rpc
interface AmperApi : RemoteApi<Unit> {
  suspend fun notifications(projectRootId: ProjectRootId): Flow<AmperNotification>?

  companion object : ApiKey<AmperApi> by ApiKey.build(AmperApiRemoteApiDescriptorImpl, Unit.serializer())
}
