/*
 * A typed key under which inline completion metadata holds a provider entity.
 */
package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

internal object AiCompletionProviderKey : InlineCompletionMetaKey<AiCompletionProviderEntity>
