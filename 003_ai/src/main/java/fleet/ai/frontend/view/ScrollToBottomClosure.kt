/*
 * A private singleton callback that takes a ClosureContext and does nothing when invoked.
 */
package fleet.ai.frontend.view

import elnovia.ClosureContext

private object ScrollToBottomClosure: (ClosureContext) -> Unit {
  override fun invoke(closureContext: ClosureContext) {}
}
