// Stand-in for the Go protocol's service of a Go backend (fleet.go.protocol.FleetGoApi); the Go backend is not rebuilt,
// so no provider offers it here.
package fleet.go.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface FleetGoApi : RemoteApi<Unit> {
  /** The GOPATH of the host. */
  suspend fun findGoPath(hostId: HostId): String

  /** The goimports executable for the Go runtime at [goRuntime] in the project root. */
  suspend fun findGoImportsPath(goRuntime: FileAddress, projectRootId: ProjectRootId): FileAddress?

  companion object : ApiKey<FleetGoApi> by ApiKey.build(
    MethodlessApiDescriptor<FleetGoApi>("fleet.go.protocol.FleetGoApi") { error("no Go backend") }, Unit.serializer())
}
