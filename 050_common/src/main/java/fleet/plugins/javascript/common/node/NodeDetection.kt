package fleet.plugins.javascript.common.node

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * One logger instance, shared by anything that refers to NodeDetection.
 */
internal object NodeDetection {
  val logger: KLogger = KLoggers.logger(NodeDetection::class)
}
