package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi
import fleet.rpc.client.durable
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

/**
 * Node.js interpreters finding collector
 * @param channel scope the collected descriptions are sent to
 * @param projectRootEntity workspace root entity
 * @param services Services capable of finding Node.js interpreters corresponding to [projectRootEntity]
 * */
internal suspend fun collectInterpreters(
  channel: ProducerScope<List<ToolchainDescription>>,
  projectRootEntity: SharedProjectRootEntity,
  services: Set<Service<FleetJSApi>>,
) {
  // Services are asked one after another and their results are joined into one list, so nothing is
  // sent until every lookup returns.
  val list = services.flatMap {
    service ->
      durable {
        lookupInterpreters(service, projectRootEntity)
      }
  }
  // An empty service set still sends an empty list.
  channel.send(list)
}
