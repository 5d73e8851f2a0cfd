/*
 * Produces the toolchain list for one external reformat tool. When the tool names a package, it
 * follows the query of JS services for the project root and hands each result to
 * JsToolServicesLambda, which sends fresh detections.
 */
package fleet.plugins.javacript.workspace

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.channels.ProducerScope

internal class JsToolChannelLambda(
  private val tool: ExternalReformatTool,
  private val projectRootEntity: SharedProjectRootEntity,
): suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(channel: ProducerScope<List<ToolchainDescription>>) {
    val packageName = tool.packageName
    if (packageName != null) {
      query(JsToolServiceQuery(projectRootEntity)).collectLatest(JsToolServicesLambda(channel, projectRootEntity, packageName, tool))
    }
    else {
      // A tool with no package name has nothing to detect, so exactly one empty list is sent.
      channel.send(emptyList())
    }
  }
}
