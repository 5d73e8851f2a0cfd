package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Node.js interpreters finding lookup
 * @param service service asked for the interpreters
 * @param projectRootEntity workspace root entity
 * @return Node.js installation descriptions
 * */
internal suspend fun lookupInterpreters(
  service: Service<FleetJSApi>,
  projectRootEntity: SharedProjectRootEntity,
): List<ToolchainDescription> =
  findNodeInterpreters(service.api, projectRootEntity)
