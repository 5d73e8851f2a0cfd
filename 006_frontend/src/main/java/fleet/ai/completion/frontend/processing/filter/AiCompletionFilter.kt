/*
 * Declares a filter contract: given a suggestion, the text containing it, context strings and
 * completion data, it reports problem ranges.
 */
package fleet.ai.completion.frontend.processing.filter

import andel.text.Text
import andel.text.TextRange

import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionSuggestion
import fleet.util.openmap.BoundedOpenMap

interface AiCompletionFilter {

  fun findProblems(
    suggestion: AiCompletionSuggestion,
    textWithSuggestion: Text,
    contextStrings: List<String>,
    data: BoundedOpenMap<AiCompletionData, Any>,
  ): List<TextRange>
}
