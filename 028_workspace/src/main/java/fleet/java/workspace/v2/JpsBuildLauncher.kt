package fleet.java.workspace.v2

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds a logger named after this object, visible only within this file.
 */
private object JpsBuildLauncher {
  val logger: KLogger = KLoggers.logger(JpsBuildLauncher::class)
}
