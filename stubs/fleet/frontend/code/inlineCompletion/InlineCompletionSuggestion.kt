// Stand-in for the host's inline completion suggestion (fleet.frontend.code.inlineCompletion.InlineCompletionSuggestion).
package fleet.frontend.code.inlineCompletion

import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

data class InlineCompletionSuggestion(
  val text: String,
  val offsetToReplace: List<Pair<Long, String>>,
  val cursorOffsetAfterInsertion: Pair<Int, Long?>?,
  val meta: BoundedOpenMap<InlineCompletionContributor, Any>,
  val hoverable: Boolean = true,
) {
  constructor(
    text: String,
    offsetToReplace: List<Pair<Long, String>>,
    cursorOffsetAfterInsertion: Pair<Int, Long?>?,
    meta: OpenMap<InlineCompletionContributor>,
    hoverable: Boolean = true,
  ) : this(text, offsetToReplace, cursorOffsetAfterInsertion, BoundedOpenMap.empty<InlineCompletionContributor, Any>() + meta, hoverable)
}
