package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription

/** The Node.js installations that [api] finds for the project root. */
internal suspend fun findNodeInterpreters(api: FleetJSApi, projectRootEntity: SharedProjectRootEntity): List<ToolchainDescription> =
  api.findNodeInterpreters(projectRootEntity.id)

/** The TypeScript compilers that [api] finds for the project root. */
internal suspend fun findTypeScriptCompilers(api: FleetJSApi, projectRootEntity: SharedProjectRootEntity): List<ToolchainDescription> =
  api.findTypeScriptCompilers(projectRootEntity.id)
