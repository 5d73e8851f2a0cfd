package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription

/**
 * TypeScript compilers finding lookup
 * @param service service asked for the compilers
 * @param projectRootEntity workspace root entity
 * @return TypeScript compilers descriptions
 * */
internal suspend fun lookupTypeScriptCompilers(
  service: Service<FleetJSApi>,
  projectRootEntity: SharedProjectRootEntity,
): List<ToolchainDescription> =
  findTypeScriptCompilers(service.api, projectRootEntity)
