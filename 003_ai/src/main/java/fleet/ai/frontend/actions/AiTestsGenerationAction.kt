package fleet.ai.frontend.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds only this file's logger, named after this object's class.
 */
private object AiTestsGenerationAction {
  val logger: KLogger = KLoggers.logger(AiTestsGenerationAction::class)
}
