/*
 * Marks directories holding go.mod or go.work as Go project roots and, for each such root, keeps a
 * "go.path" metadata entry set to the GOPATH. The path comes from the root's GO_ROOT toolchain
 * properties when those exist, and otherwise from the FleetGoApi backend service found for that
 * root.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.projectServices
import fleet.common.project.setMeta
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.go.common.goPath
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.GO_ROOT
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.map
import fleet.kernel.rete.queryNotNull
import fleet.plugins.smartMode.workspace.api.ProjectConfigurator
import fleet.toolchain.common.api.get
import fleet.rpc.client.durable
import kotlinx.serialization.json.JsonPrimitive

internal class GoProjectRootConfigurator : ProjectConfigurator {
  override fun getProjectFilePatterns(): List<Pattern> = listOf(Pattern(arrayOf("go.mod")), Pattern(arrayOf("go.work")))

  /**
   * The parent directory of each matched file is taken, with files lacking a parent skipped and
   * duplicates merged by the set, and the result is passed through rootDirectories.
   */
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> =
    rootDirectories(matches.mapNotNull(FileAddress::parent).toSet())

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // queryNotNull waits until a Go service exists for this root; each service is paired with the
    // root's toolchain, which may be null, and the block below runs again for each new pair.
    queryNotNull { projectServices(FleetGoApi, projectRootEntity).firstOrNull() }
      .map {
        it to GO_ROOT.get(projectRootEntity)
      }
      .collectLatest { (service, toolchain) ->
        // prefer the toolchain's GOPATH, otherwise ask the Go backend
        val goPath = toolchain?.properties?.goPath ?: durable {
          service.api.findGoPath(projectRootEntity.fileAddress.hostId)
        }
        logger.info { "GO: updated gopath is `$goPath`" }
        // update shared entities
        projectRootEntity.setMeta("go.path", JsonPrimitive(goPath), GO_CONFIGURATOR_ID)
      }
  }
}
