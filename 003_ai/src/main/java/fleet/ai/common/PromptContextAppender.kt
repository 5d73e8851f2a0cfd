package fleet.ai.common

/**
 * Implementing this interface allows the sub-prompts for different tools to contribute to the prompt context.
 */
interface PromptContextAppender {
  /**
   * Contributions go into the given builder rather than being returned.
   */
  suspend fun appendContext(contextBuilder: PromptContextBuilder)
}
