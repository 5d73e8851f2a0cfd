package fleet.plugins.javacript.workspace.runv2

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Logger named after this object's class.
 */
private object BrowserLauncher {
  val logger: KLogger = KLoggers.logger(BrowserLauncher::class)
}
