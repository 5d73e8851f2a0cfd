package fleet.ssh.frontend.components

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Implements the list item function type so a header can sit in the same list as host rows.
 */
internal class RecentHeaderListItemContent(
  private val headerElement: HostItem.Header
) : (ElnoviaContext, ListItemOpts) -> Unit {
  // The header is rendered without the list item options.
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.HostComboBoxHeader(headerElement)
  }
}
