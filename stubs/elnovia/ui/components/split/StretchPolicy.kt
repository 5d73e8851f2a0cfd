// Stand-in for the host UI toolkit's split view: which part keeps its size as the view is resized.
package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp

sealed class StretchPolicy {
  /** [part] keeps its size, [size] at first and never under [minSize]. */
  data class PartPreserve(val part: SplitPart, val size: Dp, val minSize: Dp) : StretchPolicy()
}
