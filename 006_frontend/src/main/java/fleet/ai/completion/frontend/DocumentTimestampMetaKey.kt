/*
 * Completion metadata key carrying a document timestamp stored as a Long.
 */
package fleet.ai.completion.frontend

internal object DocumentTimestampMetaKey : AiCompletionMetaKey<Long>
