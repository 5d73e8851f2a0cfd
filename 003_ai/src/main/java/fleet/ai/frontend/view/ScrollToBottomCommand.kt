/*
 * Click action that stores Unit in the shared scroll-to-end command cell each time it runs.
 */
package fleet.ai.frontend.view

import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.set

internal class ScrollToBottomCommand(private val scrollToTheEndCommand: StateCell<Unit?>) : (ClosureContext) -> Unit {
  override fun invoke(closureContext: ClosureContext) {
    scrollToTheEndCommand.set(Unit)
  }
}
