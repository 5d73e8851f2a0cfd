/*
 * Holds a description string paired with a content string, compared by value.
 */
package fleet.ai.common

data class PromptDescribedContent(
  val description: String,
  val content: String,
)
