package fleet.ai.completion.frontend

/**
 * Private and sealed, so nothing outside this file can implement it.
 */
private sealed interface AiCompletionUtils
