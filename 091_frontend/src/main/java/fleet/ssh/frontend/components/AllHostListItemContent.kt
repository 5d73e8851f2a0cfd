/*
 * Renders a HostItem.Host list entry as a combo box item of its name, forwarding the list options
 * unchanged.
 */
package fleet.ssh.frontend.components

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class AllHostListItemContent(
  private val element: HostItem.Host
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.HostComboBoxItem(element.name, opts)
  }
}
