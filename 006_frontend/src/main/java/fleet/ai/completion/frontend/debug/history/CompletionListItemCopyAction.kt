/*
 * Draws a completion row's decoration inside a boundary, passing boundary a
 * CompletionListItemDecorationContent built from the stored options and metadata instead of a
 * lambda.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary

private class CompletionListItemCopyAction(
  private val opts: ListItemOpts,
  private val metadata: AiCompletionExecutionMetadata
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) = with(context) {
    boundary(CompletionListItemDecorationContent(opts = opts, metadata = metadata))
  }
}
