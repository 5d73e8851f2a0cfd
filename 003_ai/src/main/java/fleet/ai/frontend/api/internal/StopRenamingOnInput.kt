/*
 * Input handler that only clears isRenaming; the entered text and the handler scope are ignored,
 * so no name is saved.
 */
package fleet.ai.frontend.api.internal

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class StopRenamingOnInput(private val isRenaming: StateCell<Boolean>) : (HandlerScope, String) -> Unit {
  override fun invoke(element: HandlerScope, newName: String) {
    isRenaming.set(false)
  }
}
