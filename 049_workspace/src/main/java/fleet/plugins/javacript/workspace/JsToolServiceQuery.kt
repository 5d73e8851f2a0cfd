package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi

/**
 * The JavaScript services of the project root, read again each time the query is.
 */
internal class JsToolServiceQuery(
  private val projectRootEntity: SharedProjectRootEntity,
) : () -> Set<Service<FleetJSApi>> {
  override fun invoke(): Set<Service<FleetJSApi>> = interpreterProjectServices(projectRootEntity)
}
