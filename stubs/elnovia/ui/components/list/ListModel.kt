// Stand-in for the host UI toolkit's list: the items of a list and how each one is laid out.
package elnovia.ui.components.list

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell

class ListModel<T>(
  val items: List<T>,
  val keySelector: ((ClosureContext, T) -> Any?)?,
  val state: StateCell<ListState>?,
  val opts: ListViewOptions,
  val listItemType: ((ClosureContext, T) -> Any?)?,
  val listItem: ElnoviaContext.(T, ListItemOpts) -> Unit,
)
