/*
 * Registers the Go project configurator under GO_CONFIGURATOR_ID and holds the logger that
 * GoProjectRootConfigurator uses to report GOPATH updates.
 */
package fleet.go.workspace

import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.api.projectConfigurator
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger = KLoggers.logger(GoProjectRootConfigurator::class)

fun ContributionScope.goConfigurator() {
  projectConfigurator(GO_CONFIGURATOR_ID, "intellij", GoProjectRootConfigurator())
}
