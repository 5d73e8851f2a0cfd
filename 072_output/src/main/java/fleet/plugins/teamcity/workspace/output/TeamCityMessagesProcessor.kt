/*
 * Holds one logger, named after this object's class, for TeamCity message processing.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object TeamCityMessagesProcessor {
  val logger: KLogger = KLoggers.logger(TeamCityMessagesProcessor::class)
}
