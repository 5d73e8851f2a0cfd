package fleet.java.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * The JVM project model a backend has loaded: its projects, and the compile classpath of a source set.
 */
@Rpc
interface JvmProjectModelApi : RemoteApi<Unit> {
  suspend fun getAvailableProjects(): List<JvmProject>

  suspend fun getSourceSetCompileClasspath(projectRootId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): List<ClasspathEntry>

  companion object : ApiKey<JvmProjectModelApi> by ApiKey.build(JvmProjectModelApiRemoteApiDescriptorImpl, Unit.serializer())
}
