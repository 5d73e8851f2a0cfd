/*
 * Renders a filtration step as a default list cell, with colors from FilterListItemColors and
 * content from FilterListItemCell. Both are built from the same per-call options, so the
 * highlighting and colors follow the current item.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell

internal class FilterListItemContent(private val filtrationStep: AiCompletionExecutionMetadata.Filtration.Step): Function2<ElnoviaContext, ListItemOpts, Unit> {
  override operator fun invoke(cx: ElnoviaContext, opts: ListItemOpts) {
    cx.defaultListCell(opts, FilterListItemColors(opts), defaultConstrainingListCellModifier, content = FilterListItemCell(filtrationStep, opts))
  }
}
