/*
 * Holds the shared logger used for model-related messages.
 */
package fleet.ai.common.prompts

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ModelLoggingWorker {
  val logger: KLogger = KLoggers.logger(ModelLoggingWorker::class)
}
