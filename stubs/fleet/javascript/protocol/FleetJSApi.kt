// Stand-in for the host's JavaScript protocol: the JavaScript backend's service of a project root: the Node.js installations, TypeScript compilers and packages it finds.
package fleet.javascript.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.builtins.serializer

interface FleetJSApi : RemoteApi<Unit> {
  /** A package found in the project's node_modules: its name to show and the path it is referred to by. */
  data class NodePackage(val presentableName: String, val referenceName: String)

  suspend fun findNodeInterpreters(projectRootId: ProjectRootId): List<ToolchainDescription> = emptyList()

  suspend fun findTypeScriptCompilers(projectRootId: ProjectRootId): List<ToolchainDescription> = emptyList()

  suspend fun detectLocalNodePackages(projectRootId: ProjectRootId, packageName: String): List<NodePackage> = emptyList()

  companion object : ApiKey<FleetJSApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.javascript.protocol.FleetJSApi") { object : FleetJSApi {} }, Unit.serializer())
}
