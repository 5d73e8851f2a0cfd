/*
 * Holds one shared logger for LLM request code in this package.
 */
package fleet.ai.frontend.api.internal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object LLMRequests {
  val logger: KLogger = KLoggers.logger(LLMRequests::class)
}
