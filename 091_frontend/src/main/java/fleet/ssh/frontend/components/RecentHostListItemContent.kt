/*
 * Renders a HostItem.Recent list entry as a combo box item of its name; unlike the header, it
 * forwards the list options.
 */
package fleet.ssh.frontend.components

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class RecentHostListItemContent(
  private val element: HostItem.Recent
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.HostComboBoxItem(element.name, opts)
  }
}
