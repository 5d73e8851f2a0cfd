/*
 * Renders one entry of the preview list through defaultListCell. It supplies
 * PreviewListItemCellColors for the colors and PreviewListItemCell for the content, each as an
 * RTclosure listing the values that callback captures.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell

internal class PreviewListItem(private val previewName: String) : Function2<ElnoviaContext, ListItemOpts, Unit> {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    RTenterScope(context, 200)
    // The colors callback captures only opts. The content callback also captures previewName, so
    // it is listed in that closure's array.
    context.defaultListCell(opts, colors = RTclosure(arrayOf(opts), PreviewListItemCellColors(opts)), modifier = defaultConstrainingListCellModifier, content = RTclosure(arrayOf(opts, previewName), PreviewListItemCell(opts, previewName)))
    RTexitScope(context)
  }
}
