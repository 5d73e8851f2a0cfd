package fleet.authentication

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Names the logger of the credential prompts.
 */
internal object AuthPrompt {
  val logger: KLogger by lazy { KLoggers.logger(AuthPrompt::class) }
}
