// Stand-in for the host's Maven backend API: it completes Maven commands for a project; no backend serves it here.
package fleet.maven.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface MavenApi : RemoteApi<Unit> {
  /** Up to [maxItems] commands that complete [pattern], or null where the backend has none. */
  suspend fun getRunAnythingCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String>?

  companion object : ApiKey<MavenApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.maven.protocol.MavenApi") {
      object : MavenApi {
        override suspend fun getRunAnythingCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String>? = null
      }
    },
    Unit.serializer(),
  )
}
