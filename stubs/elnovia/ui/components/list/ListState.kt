// Stand-in for the host UI toolkit's list: the cursor and the selected keys of a list.
package elnovia.ui.components.list

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf

data class ListState(val cursor: Any? = null, val selection: PersistentSet<Any?> = persistentHashSetOf()) {
  /** The key of the item under the cursor. */
  val cursorKey: Any? get() = cursor

  /** The scroll the list is asked to make, if any. */
  var scrollCommand: elnovia.model.components.ListScrollCommand? = null
    private set

  /** The same state with the cursor on [cursorKey], [selection] selected, and asked to scroll as [scrollCommand] says. */
  fun copy(cursorKey: Any?, selection: PersistentSet<Any?>, scrollCommand: elnovia.model.components.ListScrollCommand?): ListState =
    ListState(cursorKey, selection).also { it.scrollCommand = scrollCommand }
}
