package fleet.ai.frontend.feedback

/**
 * Data class equality compares all four fields, including the order of tags.
 */
data class ChatDescription(
  val info: String,
  val systemPrompt: String,
  val conversation: String,
  val tags: List<String>,
)
