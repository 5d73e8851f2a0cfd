package fleet.java.workspace.v2

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object BuildExtensions {
  /**
   * One logger shared by this package's build code.
   */
  val logger: KLogger = KLoggers.logger(BuildExtensions::class)
}
