// Stand-in for the host UI toolkit's components: the colours of a list or tree item.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

data class ItemCellColors(val text: Color, val secondaryText: Color, val background: Color) {
  /** What the cell is filled with, and its border: its background. */
  val fill: Color get() = background
  val border: Color get() = background

  /** The same colours with a border of [selectionBorderColor] around a selected item; the stand-in draws no borders. */
  fun copy(selectionBorderColor: Color): ItemCellColors = this
}
