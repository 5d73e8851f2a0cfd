/*
 * Returns the same SplitState instance it was constructed with on every call.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ui.components.split.SplitState

private class SplitStateProvider(private val v: SplitState) : () -> SplitState {
  override fun invoke(): SplitState {
    return v
  }
}
