package fleet.ai.completion.frontend.debug.invocation

import kotlin.time.Duration

/**
 * The context strategy a provider uses, and how long it may collect context.
 */
data class AiCompletionContextSettings(val contextStrategy: String, val contextTimeout: Duration)
