// Stand-in for the host's smart-mode API: registering a project configurator, kept as a contribution by its id.
package fleet.plugins.smartMode.workspace.api

import fleet.common.fs.ConfiguratorId
import fleet.kernel.plugins.ContributionScope

/** Registers [configurator] under [id]; [backend] names the backend that serves its project roots. */
fun ContributionScope.projectConfigurator(id: ConfiguratorId, backend: String, configurator: ProjectConfigurator) {
  contribute("project configurator", "${id.id} ($backend)", configurator)
}
