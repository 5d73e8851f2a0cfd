// Stand-in for the host UI toolkit's split view: where its divider is, as the size of the part that keeps its size.
package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp

data class SplitState(val preservedPart: SplitPart, val size: Dp) {
  /** The state [policy] starts with. */
  constructor(policy: StretchPolicy.PartPreserve) : this(policy.part, policy.size)

  companion object {
    fun fromPolicy(policy: StretchPolicy): SplitState = when (policy) {
      is StretchPolicy.PartPreserve -> SplitState(policy.part, policy.size)
    }
  }
}
