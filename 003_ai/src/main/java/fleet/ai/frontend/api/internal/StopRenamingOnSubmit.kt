/*
 * Submit callback that only clears isRenaming; it neither validates nor stores a name.
 */
package fleet.ai.frontend.api.internal

import elnovia.StateCell
import elnovia.set

internal class StopRenamingOnSubmit(private val isRenaming: StateCell<Boolean>) : () -> Unit {
  override fun invoke() {
    isRenaming.set(false)
  }
}
