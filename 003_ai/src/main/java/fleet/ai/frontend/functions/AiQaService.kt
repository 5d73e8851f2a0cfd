package fleet.ai.frontend.functions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AiQaService {
  /**
   * The object holds only this logger, created once and named after AiQaService.
   */
  val logger: KLogger = KLoggers.logger(AiQaService::class)
}
