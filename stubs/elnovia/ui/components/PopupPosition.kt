// Stand-in for the host UI toolkit: where a popup opens by its anchor, shifted by an offset.
package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace

data class PopupPosition(
  val place: PopupPlace,
  val direction: PopupDirection,
  val offset: DpOffset = DpOffset.Zero,
) {
  constructor(place: PopupPlace) : this(place, PopupDirection.LeftToRight)
}
