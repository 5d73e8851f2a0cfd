/*
 * Shared logger the dispatchers use to report errors from window manager commands.
 */
package elnovia.windowManagement.api

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object Logger {
  val log: KLogger = KLoggers.logger(Logger::class)
}
