// Stand-in for the host's completion list: how a completion-like popup list is sized (nothing is drawn, so sizes are only kept on the modifier).
package fleet.frontend.code.completion.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.StateCell

/** The space above and below the list's items. */
val completionListVerticalContentInset: Dp = 4.dp

/** The size the user gave the list, starting at [initial]'s. */
fun completionSizeState(isCompact: Boolean, cellHeight: Dp, initial: StateCell<DpSize?>): StateCell<DpSize?> = StateCell(initial.read())

/** A compact list takes its [intrinsicHeight]; any list stays between [minWidth] and [maxWidth]. */
fun Modifier.completionListSizing(isCompact: Boolean, intrinsicHeight: Dp, cellHeight: Dp, minWidth: Dp, maxWidth: Dp): Modifier =
  then("completionListSizing", listOf(isCompact, intrinsicHeight, cellHeight, minWidth, maxWidth))
