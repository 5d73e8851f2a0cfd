/*
 * Pairs a completion suggestion with the text as it reads once that suggestion is applied.
 */
package fleet.ai.completion.frontend.debug.history

import andel.text.Text

import fleet.ai.completion.frontend.AiCompletionSuggestion

internal data class SuggestionPreview(
  val aiCompletionSuggestion: AiCompletionSuggestion,
  val textWithSuggestion: Text,
)
