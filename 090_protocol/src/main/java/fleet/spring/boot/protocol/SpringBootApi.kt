package fleet.spring.boot.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * The Spring Boot backend of a project root: turns a task's settings into its JVM options.
 */
@Rpc
interface SpringBootApi : RemoteApi<Unit> {
  suspend fun applySpringBootSettings(projectRootId: ProjectRootId, runTask: SpringBootTask): SpringBootTask

  companion object : ApiKey<SpringBootApi> by ApiKey.build(SpringBootApiRemoteApiDescriptorImpl, Unit.serializer())
}
