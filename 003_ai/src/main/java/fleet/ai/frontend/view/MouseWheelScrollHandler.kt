/*
 * Turns mouse-wheel offsets into scrolling of the inverted scroll state. The delta on each axis is
 * converted to dp with the given Density and then applied through scrollByDelta. Every call
 * returns true.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollByDelta

internal class MouseWheelScrollHandler(
  private val invertedScrollModel: MutableState<ScrollState>
) : Function2<Density, Offset, Boolean> {
  override fun invoke(density: Density, scrollDelta: Offset): Boolean {
    scrollByDelta(
      invertedScrollModel,
      density.toDp(scrollDelta.x),
      density.toDp(scrollDelta.y),
    )
    return true
  }
}
