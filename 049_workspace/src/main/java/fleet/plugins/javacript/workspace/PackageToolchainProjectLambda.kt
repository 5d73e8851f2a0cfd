/*
 * Looks up the Node.js toolchain description attached to a project root. It is the per-project
 * counterpart of PackageToolchainHostLambda's lookup by host, and its result is nullable.
 */
package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription

internal class PackageToolchainProjectLambda(
  private val projectRoot: SharedProjectRootEntity,
): () -> ToolchainDescription? {
  override operator fun invoke(): ToolchainDescription? {
    return NODEJS_TOOLCHAIN_KEY.get(projectRoot)
  }
}
