package fleet.ai.frontend.patcher

import kotlinx.serialization.Serializable

/**
 * There are several types of code snippets.
 *
 * It is responsibility of patcherPrompt to explain the differences to the LLM.
 */
@Serializable
enum class CodeSnippetType {
  /**
   * Serialized and interpolated into prompts by constant name, so renaming a constant changes
   * both.
   */
  Full,
  Patch,
  New,
  Deleted,
  Shell,
  Example
}
