/*
 * One logger, named after WorkspaceNavigationApiImpl, for this package's internal code.
 */
package fleet.workspace.code.navigation

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger = KLoggers.logger(WorkspaceNavigationApiImpl::class)
