// Stand-in for the host UI toolkit's fork of compose: how a row or column spaces its children.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

object Arrangement {
  data class Horizontal(val space: Dp, val alignment: Alignment.Horizontal?)

  val SpaceBetween = Horizontal(Dp(0f), null)
  val Center = Horizontal(Dp(0f), Alignment.CenterHorizontally)

  fun spacedBy(space: Dp, alignment: Alignment.Horizontal? = null): Horizontal = Horizontal(space, alignment)
}
