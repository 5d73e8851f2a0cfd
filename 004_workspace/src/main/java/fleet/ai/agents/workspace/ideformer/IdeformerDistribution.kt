package fleet.ai.agents.workspace.ideformer

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private at top level, so this logger is visible only within this file.
 */
private object IdeformerDistribution {
  val logger: KLogger = KLoggers.logger(IdeformerDistribution::class)
}
