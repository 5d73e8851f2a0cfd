/*
 * Declares an internal AiCompletionMetaKey singleton whose values are Long.
 */
package fleet.ai.completion.frontend.processing

import fleet.ai.completion.frontend.AiCompletionMetaKey

internal object DocumentTimestampMetaKey : AiCompletionMetaKey<Long>
