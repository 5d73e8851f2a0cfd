// Stand-in for the host's settings parsing: its logger.
package fleet.plugins.settings.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object SettingsParser {
  val log: KLogger = KLoggers.logger(SettingsParser::class)
}
