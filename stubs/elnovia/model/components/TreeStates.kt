// Stand-in for the host UI toolkit's tree model: a tree's state with nothing expanded, and the cursor on an item or on none.
package elnovia.model.components

import kotlinx.collections.immutable.persistentHashSetOf

fun TreeState(cursor: TreePath? = null): TreeState = TreeState(cursor, persistentHashSetOf())
