package fleet.ai.frontend.vcs

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private to this file; the logger is named after this object.
 */
private object SuggestCommitMessage {
  val logger: KLogger = KLoggers.logger(SuggestCommitMessage::class)
}
