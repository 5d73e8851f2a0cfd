// Stand-in for the host UI toolkit's fork of compose: how a row or column spaces its children.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

object Arrangement {
  data class Horizontal(val space: Dp, val alignment: Alignment.Horizontal?)

  val SpaceBetween = Horizontal(Dp(0f), null)
  val Center = Horizontal(Dp(0f), Alignment.CenterHorizontally)
  val End = Horizontal(Dp(0f), Alignment.End)
  val Start = Horizontal(Dp(0f), Alignment.Start)
  /** Children from the top of a column (the stand-in keeps no space). */
  val Top = Horizontal(Dp(0f), null)

  fun spacedBy(space: Dp, alignment: Alignment.Horizontal? = null): Horizontal = Horizontal(space, alignment)

  /** The same along a column, its children placed at [alignment] (the stand-in keeps the space only). */
  fun spacedBy(space: Dp, alignment: Alignment.Vertical): Horizontal = Horizontal(space, null)
}
