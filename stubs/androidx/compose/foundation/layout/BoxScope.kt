// Stand-in for the host UI toolkit's fork of compose: what a box's content lays out in.
package androidx.compose.foundation.layout

import elnovia.ElnoviaContext

interface BoxScope : ElnoviaContext {
  /** Where the element sits in the box. */
  fun androidx.compose.ui.Modifier.align(alignment: androidx.compose.ui.Alignment): androidx.compose.ui.Modifier = then("align", alignment)

  /** The element takes the size of the box, once the box's other content is measured. */
  fun androidx.compose.ui.Modifier.matchParentSize(): androidx.compose.ui.Modifier = then("matchParentSize", true)
}
