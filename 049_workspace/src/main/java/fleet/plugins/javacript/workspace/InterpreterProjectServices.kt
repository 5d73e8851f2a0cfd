package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.projectServices
import fleet.common.topology.Service
import fleet.javascript.protocol.FleetJSApi

/**
 * services of project [projectRootEntity] capable of serving Node interpreter findings requests
 * */
internal fun interpreterProjectServices(projectRootEntity: SharedProjectRootEntity): Set<Service<FleetJSApi>> =
  projectServices(FleetJSApi, projectRootEntity).toSet()
