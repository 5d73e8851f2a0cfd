/*
 * Supplies a logger named after the AiAssistantTabEntity class, looked up on each call.
 */
package fleet.ai.frontend.api.internal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object AiAssistantTabLogger : Function0<KLogger> {
  override fun invoke(): KLogger {
    val companion: KLoggers = KLoggers
    return companion.logger(AiAssistantTabEntity::class)
  }
}
