package fleet.ai.frontend.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ExplainCommitAction {
  /**
   * One shared logger for this object, named after its class.
   */
  val logger: KLogger = KLoggers.logger(ExplainCommitAction::class)
}
