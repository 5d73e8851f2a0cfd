/*
 * Each invocation creates a new SplitState from the stored part-preserving stretch policy through
 * SplitState.fromPolicy.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

private class SplitStateFromPolicy(private val splitStretchPolicy: StretchPolicy.PartPreserve) : () -> SplitState {
  override fun invoke(): SplitState {
    return SplitState.fromPolicy(splitStretchPolicy)
  }
}
