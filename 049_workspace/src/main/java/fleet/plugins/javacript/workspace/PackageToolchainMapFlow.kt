/*
 * Adapts a flow of optional project roots into a flow of toolchain lists. Collecting it collects
 * the upstream and passes every root, nulls included, to a PackageToolchainCollector. That
 * collector is built from the stored kind, host, names, Windows app dir and name, and is given the
 * downstream collector.
 */
package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PackageToolchainMapFlow(
  private val upstream: Flow<SharedProjectRootEntity?>,
  private val kind: ToolchainKind,
  private val host: Host,
  private val actualNames: Set<String>,
  private val windowsAppDir: String,
  private val name: String,
): Flow<List<ToolchainDescription>> {
  override suspend fun collect(collector: FlowCollector<List<ToolchainDescription>>) {
    upstream.collect(PackageToolchainCollector(collector, kind, host, actualNames, windowsAppDir, name))
  }
}
