/*
 * A typed key under which inline completion metadata holds the AI suggestion.
 */
package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

internal object AiCompletionSuggestionKey : InlineCompletionMetaKey<AiCompletionSuggestion>
