/*
 * Holds one shared logger for conda executable lookup code.
 */
package fleet.python.common.conda

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object CondaExecutablesLocator {
  val logger: KLogger = KLoggers.logger(CondaExecutablesLocator::class)
}
