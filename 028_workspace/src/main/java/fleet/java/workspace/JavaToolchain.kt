/*
 * Provides one shared logger tied to the JavaToolchain class.
 */
package fleet.java.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object JavaToolchain {
  val logger: KLogger = KLoggers.logger(JavaToolchain::class)
}
