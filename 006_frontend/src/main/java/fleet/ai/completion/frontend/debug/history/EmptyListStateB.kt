/*
 * Each call returns a new ListState made of null and an empty persistent hash set.
 */
package fleet.ai.completion.frontend.debug.history

import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ui.components.list.ListState

private object EmptyListStateB : () -> ListState {
  override fun invoke() = ListState(null, persistentHashSetOf())
}
