/*
 * Single shared logger for this package, created when the object is first accessed.
 */
package fleet.ai.frontend.api.internal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProtocolLogger {
  val logger: KLogger = KLoggers.logger(ProtocolLogger::class)
}
