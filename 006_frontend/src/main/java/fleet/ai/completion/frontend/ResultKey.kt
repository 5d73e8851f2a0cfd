/*
 * Typed String key for attaching a result to inline completion metadata.
 */
package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

internal object ResultKey : InlineCompletionMetaKey<String>
