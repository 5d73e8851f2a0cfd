package fleet.ai.frontend.patcher

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private, so this logger is reachable only from this file.
 */
private object AiPatcherWorker {
  val logger: KLogger = KLoggers.logger(AiPatcherWorker::class)
}
