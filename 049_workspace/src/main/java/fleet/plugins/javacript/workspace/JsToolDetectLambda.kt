/*
 * Asks one JS service to detect local Node packages with the given name under a project root, and
 * turns each hit into a ToolchainDescription. Every description carries the root's file address
 * and uses the package's presentable name as its display name.
 */
package fleet.plugins.javacript.workspace

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.CoroutineScope

internal class JsToolDetectLambda(
  private val service: Service<FleetJSApi>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val packageName: String,
  private val tool: ExternalReformatTool,
): suspend (CoroutineScope) -> List<ToolchainDescription> {
  override suspend fun invoke(scope: CoroutineScope): List<ToolchainDescription> {
    return service.api.detectLocalNodePackages(projectRootEntity.id, packageName).map {
      ToolchainDescription(
        address = projectRootEntity.fileAddress,
        displayName = it.presentableName,
        properties = ToolchainDescription.emptyProperties.assoc(tool.referenceNameKey, it.referenceName),
      )
    }
  }
}
