/*
 * Holds a private logger for this package, named after BuildExtensions.
 */
package fleet.java.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object BuildExtensions {
  val logger: KLogger = KLoggers.logger(BuildExtensions::class)
}
