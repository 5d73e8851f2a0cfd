// Stand-in for the host UI toolkit's list: the cursor and the selected keys of a list.
package elnovia.ui.components.list

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf

data class ListState(val cursor: Any? = null, val selection: PersistentSet<Any?> = persistentHashSetOf())
