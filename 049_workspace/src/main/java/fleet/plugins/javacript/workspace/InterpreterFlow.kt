/*
 * Builds a flow of Node.js interpreter description lists by querying the project's FleetJSApi
 * services and collecting interpreters from each service set the query yields.
 */
package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Node.js interpreters finding flow
 * @param projectRootEntity workspace root entity
 * */
internal fun interpreterFlow(projectRootEntity: SharedProjectRootEntity): Flow<List<ToolchainDescription>> =
  channelFlow {
    // Each service set the query yields produces one merged list, which collectInterpreters sends
    // through this channelFlow's own scope.
    query { interpreterProjectServices(projectRootEntity) }.collectLatest { services ->
      collectInterpreters(this@channelFlow, projectRootEntity, services)
    }
  }
