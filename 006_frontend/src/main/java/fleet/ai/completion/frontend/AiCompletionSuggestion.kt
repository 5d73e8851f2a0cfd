/*
 * A suggestion: its full text, its parts as (document offset, text) insertions, the caret as (part
 * index, offset in part), request data and metadata.
 */
package fleet.ai.completion.frontend

import fleet.util.openmap.BoundedOpenMap

data class AiCompletionSuggestion(
  val fullSuggestion: String,
  val parts: List<Pair<Long, String>>,
  val caretPositionAfterInsertion: Pair<Int, Long?>?,
  val userRequestData: AiCompletionReports.UserRequestData?,
  val meta: BoundedOpenMap<AiCompletionSuggestion, Any>,
  val hoverable: Boolean = true,
)
