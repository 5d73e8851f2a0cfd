// Stand-in for the host UI toolkit: where a popup opens by its anchor.
package elnovia.ui.components

import elnovia.model.PopupDirection
import elnovia.model.PopupPlace

data class PopupPosition(val place: PopupPlace, val direction: PopupDirection) {
  constructor(place: PopupPlace) : this(place, PopupDirection.LeftToRight)
}
