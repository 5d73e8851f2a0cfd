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
) {
  /** What is run with the selected items when the selection changes. */
  var onSelect: ((List<T>) -> Unit)? = null
    private set

  /** The same model, running [onSelect] with the selected items when the selection changes. */
  fun copy(onSelect: (List<T>) -> Unit): ListModel<T> =
    ListModel(items, keySelector, state, opts, listItemType, listItem).also { it.onSelect = onSelect }

  /** Takes the cursor off the list. */
  fun invalidateCursor() {
    state?.update { it.copy(cursor = null) }
  }
}
