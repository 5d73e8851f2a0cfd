/*
 * Fills the host text input from a list event: the first item with a non-null name replaces the
 * input's whole content.
 */
package fleet.ssh.frontend.components

import elnovia.model.Propagate
import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope

internal class HostListModel constructor(
  private val text: TextInputModel,
) : Function2<HandlerScope, List<HostItem>, Propagate> {
  override fun invoke(listModel: HandlerScope, items: List<HostItem>): Propagate {
    // If the list is empty or every name is null, the input stays unchanged, but the event is
    // still stopped.
    items.firstOrNull { it.name != null }?.name?.let {
      text.state.update { currentState -> currentState.replace(it) }
    }
    return Propagate.STOP
  }
}
