package fleet.ai.completion.frontend.processing

import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionSuggestion
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap

/**
 * Created on first access, so loading this file builds no logger.
 */
private val logger by lazy { KLoggers.logger(DefaultAiCompletionMatching::class) }

/**
 * The matching used unless the new one is switched on: a one-line completion, kept while the user types it.
 */
object DefaultAiCompletionMatching {
  /**
   * The first line of [rawCompletion] without trailing whitespace; null when it is blank.
   */
  fun postProcess(rawCompletion: String, data: BoundedOpenMap<AiCompletionData, Any>): String? =
    rawCompletion.lineSequence().first().trimEnd().takeIf { it.isNotBlank() }.also {
      logger.trace { "Post-processed '$rawCompletion' to '$it'" }
    }

  /**
   * [completion] after the user typed from its start to the invocation anchor: the typed text is dropped from its first
   * part and the later parts move by its length. Null when the typed text differs from the suggestion or covers it all.
   */
  fun update(data: BoundedOpenMap<AiCompletionData, Any>, completion: AiCompletionSuggestion): AiCompletionSuggestion? {
    val editor = data[AiCompletionData.Editor] ?: return null
    val caret = data[AiCompletionData.InvocationAnchor]?.offset ?: return null
    val (start, first) = completion.parts.firstOrNull() ?: return null
    if (caret < start) return null
    val typed = editor.document.text.toString().substring(start.toInt(), caret.toInt())
    if (!first.startsWith(typed)) return null
    val rest = first.substring(typed.length)
    val shift = typed.length
    val parts = listOfNotNull((caret to rest).takeIf { rest.isNotEmpty() }) + completion.parts.drop(1).map { (offset, text) -> offset + shift to text }
    if (parts.isEmpty()) return null
    val caretPosition = completion.caretPositionAfterInsertion?.let { (index, offset) ->
      when {
        rest.isEmpty() -> index - 1 to offset
        index == 0 -> index to offset?.minus(shift)
        else -> index to offset
      }
    }
    return completion.copy(parts = parts, caretPositionAfterInsertion = caretPosition)
  }
}
