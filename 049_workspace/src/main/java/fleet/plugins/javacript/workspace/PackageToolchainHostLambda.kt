/*
 * Looks up the Node.js toolchain description registered under the host's id; the result is
 * nullable.
 */
package fleet.plugins.javacript.workspace

import fleet.common.topology.Host
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription

internal class PackageToolchainHostLambda(
  private val host: Host,
): () -> ToolchainDescription? {
  override operator fun invoke(): ToolchainDescription? {
    return NODEJS_TOOLCHAIN_KEY.get(host.hostId)
  }
}
