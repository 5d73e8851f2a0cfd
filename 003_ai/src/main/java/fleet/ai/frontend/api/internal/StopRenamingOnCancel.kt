/*
 * Cancel callback that clears isRenaming and leaves the chat name unchanged.
 */
package fleet.ai.frontend.api.internal

import elnovia.StateCell
import elnovia.set

internal class StopRenamingOnCancel(private val isRenaming: StateCell<Boolean>) : () -> Unit {
  override fun invoke() {
    isRenaming.set(false)
  }
}
