// Stand-in for the host UI toolkit's fork of compose: what a layout measures its children in.
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Density

open class MeasureScope : IntrinsicMeasureScope() {
  class PlacementScope {
    fun Placeable.place(x: Int, y: Int) = Unit

    /** The same, over the children placed with a lower [zIndex]. */
    fun Placeable.place(x: Int, y: Int, zIndex: Float) = Unit

    fun Placeable.place(position: androidx.compose.ui.unit.IntOffset) = Unit

    fun Placeable.placeRelative(x: Int, y: Int) = Unit

    fun Placeable.placeRelative(position: androidx.compose.ui.unit.IntOffset) = Unit
  }

  fun layout(width: Int, height: Int, placement: PlacementScope.() -> Unit = {}): MeasureResult =
    MeasureResult(width, height).also { PlacementScope().placement() }
}
