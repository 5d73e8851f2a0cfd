/*
 * Declares the build RPC interface. Its companion serves as the ApiKey, delegating to ApiKey.build
 * with the descriptor object and Unit's serializer, which matches the RemoteApi<Unit> type
 * argument.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryBuildApi : RemoteApi<Unit> {

  suspend fun findGradleTasksToExecute(projectRootId: ProjectRootId, module: FileAddress): GradleTasksByWorkingDirectory

  companion object : ApiKey<MercuryBuildApi> by ApiKey.build(MercuryBuildApiRemoteApiDescriptorImpl, Unit.serializer())
}
