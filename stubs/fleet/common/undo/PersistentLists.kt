// Stand-in for the host's persistent-list helpers (fleet.common.undo).
package fleet.common.undo

import kotlinx.collections.immutable.PersistentList

/** The list without its last element; an empty list stays empty. */
fun <T> PersistentList<T>.removeLast(): PersistentList<T> = if (isEmpty()) this else removeAt(lastIndex)
