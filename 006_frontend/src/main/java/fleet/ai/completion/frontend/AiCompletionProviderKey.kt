package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

/**
 * Meta key for attaching a provider entity to an inline completion.
 */
private object AiCompletionProviderKey : InlineCompletionMetaKey<AiCompletionProviderEntity>
