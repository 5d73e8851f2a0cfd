/*
 * Handles one snapshot of the JS services for a project root. It runs JsToolDetectLambda against
 * each service, joins all results into one list in the set's iteration order, and sends that list
 * to the channel. Each call sends exactly once, so an empty service set sends an empty list.
 */
package fleet.plugins.javacript.workspace

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi
import fleet.rpc.client.durable
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class JsToolServicesLambda(
  private val channel: ProducerScope<List<ToolchainDescription>>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val packageName: String,
  private val tool: ExternalReformatTool,
): suspend (CoroutineScope, Set<Service<FleetJSApi>>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, services: Set<Service<FleetJSApi>>) {
    channel.send(
      buildList {
        for (service in services) {
          // Each detection runs inside durable, and the block's receiver is passed to it as the
          // scope.
          addAll(durable {
            JsToolDetectLambda(service, projectRootEntity, packageName, tool).invoke(this)
          })
        }
      }
    )
  }
}
