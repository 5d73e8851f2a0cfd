package fleet.ai.completion.frontend.processing

import fleet.util.logging.KLoggers

/**
 * Created on first access, so loading this file builds no logger.
 */
private val logger by lazy { KLoggers.logger(DefaultAiCompletionMatching::class) }
