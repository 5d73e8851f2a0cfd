// Stand-in for the host UI toolkit's split view: which part keeps its size as the view is resized.
package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp

sealed class StretchPolicy {
  /** [part] keeps its size, [size] at first and never under [minSize]. */
  data class PartPreserve(val part: SplitPart, val size: Dp, val minSize: Dp) : StretchPolicy() {
    /** The same, snapping to an edge as [snap] says. */
    constructor(part: SplitPart, size: Dp, minSize: Dp, snap: Snap) : this(part, size, minSize)

    /** The state this policy starts with. */
    fun createSplitState(): SplitState = SplitState(part, size)
  }

  /** Whether a part dragged near an edge snaps to it. */
  enum class Snap { Disabled, Enabled }
}
