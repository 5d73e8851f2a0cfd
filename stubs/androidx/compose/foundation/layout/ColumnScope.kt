// Stand-in for the host UI toolkit's fork of compose: what a column's content lays out in.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

interface ColumnScope : ElnoviaContext {
  /** The element takes this share of the column's free height. */
  fun Modifier.weight(weight: Float): Modifier = then("weight", weight)

  /** The element sits at [alignment] across the column. */
  fun Modifier.align(alignment: Alignment.Horizontal): Modifier = then("align", alignment)

  /** The same, the element's content placed at [crossAlignment]. */
  fun Modifier.align(alignment: Alignment.Horizontal, crossAlignment: Alignment.CrossAlignment): Modifier = then("align", alignment)
}
