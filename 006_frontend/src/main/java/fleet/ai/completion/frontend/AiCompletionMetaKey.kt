package fleet.ai.completion.frontend

import fleet.util.openmap.Key

/**
 * Key of the data a provider keeps with its suggestion.
 */
interface AiCompletionMetaKey<T : Any> : Key<T, AiCompletionSuggestion>
