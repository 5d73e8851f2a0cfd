package fleet.java.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * What a backend that has loaded a project tells the JPS build of it: where the build keeps its data, the
 * project's JDKs, its external configuration, and the options and classpath entries of the compiler process.
 */
@Rpc
interface JpsApi : RemoteApi<Unit> {
  /** Readies the project for a build; a failure names why. */
  suspend fun prepareForBuild(projectRootId: ProjectRootId): RpcResult<Unit, String>

  suspend fun getProjectDataStoragePath(projectRootId: ProjectRootId): ProtocolPath?

  suspend fun getSdkTable(projectRootId: ProjectRootId): List<JpsSdk>

  suspend fun getExternalProjectConfigurationPath(projectRootId: ProjectRootId): ProtocolPath?

  suspend fun isDotIdeaExternalStorageEnabled(projectRootId: ProjectRootId): Boolean

  suspend fun getCompilerProcessAdditionalVmOptions(projectRootId: ProjectRootId): List<String>

  suspend fun getCompilerProcessAdditionalClasspathEntries(
    projectRootId: ProjectRootId,
    runTask: JpsBuildRunTask,
    extensions: Map<JpsBuildExtensionKey, String>,
  ): List<String>

  companion object : ApiKey<JpsApi> by ApiKey.build(JpsApiRemoteApiDescriptorImpl, Unit.serializer())
}
