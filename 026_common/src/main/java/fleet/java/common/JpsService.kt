/*
 * Holds the logger for JPS service code in this package.
 */
package fleet.java.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object JpsService {
  val logger: KLogger = KLoggers.logger(JpsService::class)
}
