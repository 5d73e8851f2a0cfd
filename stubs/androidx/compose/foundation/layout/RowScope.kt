// Stand-in for the host UI toolkit's fork of compose: what a row's content lays out in.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

interface RowScope : ElnoviaContext {
  fun Modifier.weight(weight: Float): Modifier = then("weight", weight)

  /** Where the element sits across the row. */
  fun Modifier.align(alignment: androidx.compose.ui.Alignment.Vertical): Modifier = then("align", alignment)
}
