// Stand-in for the host UI toolkit's fork of compose: the padding inside a scrolled container.
package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class PaddingValues(val horizontal: Dp = 0.dp, val vertical: Dp = 0.dp) {
  /** A padding given side by side; the stand-in keeps the start as the horizontal and the top as the vertical padding. */
  constructor(start: Dp = 0.dp, top: Dp, end: Dp = 0.dp, bottom: Dp) : this(start, top)

  fun calculateTopPadding(): Dp = vertical

  fun calculateBottomPadding(): Dp = vertical
}
