/*
 * Pairs a language string with a content string as an immutable value.
 */
package fleet.ai.common

data class PromptFormattingRule(
  val language: String,
  val content: String,
)
