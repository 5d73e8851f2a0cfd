/*
 * Fills a split layout with the suggestion steps list in the first pane and a preview of the
 * selected step in the second. Both panes receive the same selected-transformation cell, so they
 * read and share one selection state.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.StateCell
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class SuggestionTabSplit(
  private val selectedTransformationState: StateCell<SuggestionTransformation?>,
  private val metadata: AiCompletionExecutionMetadata,
) : (SplitContext, SplitModel) -> Unit {
  override fun invoke(
    splitContext: SplitContext,
    splitModel: SplitModel,
  ) = run {
    with(splitContext) {
      first {
        suggestionStepsList(selectedTransformationState, metadata)
      }
      second {
        suggestionStepPreview(selectedTransformationState)
      }
    }
    Unit
  }
}
