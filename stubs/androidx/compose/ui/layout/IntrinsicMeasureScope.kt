// Stand-in for the host UI toolkit's fork of compose: what natural sizes are asked in.
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Density

open class IntrinsicMeasureScope : Density()
