/*
 * Private holder for a logger tagged with the PythonToolchain class.
 */
package fleet.python.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object PythonToolchain {
  val logger: KLogger = KLoggers.logger(PythonToolchain::class)
}
