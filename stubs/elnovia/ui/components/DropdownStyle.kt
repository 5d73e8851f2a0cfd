// Stand-in for the host UI toolkit's components: how a drop-down list looks.
package elnovia.ui.components

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import fleet.compose.theme.components.Colors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

data class DropdownStyle(val colors: Colors, val size: DropdownSize = DropdownSize.DEFAULT, val borderless: Boolean = false)

/** The style of a drop-down list of [size]; [isError] draws it in the error colour. */
fun ElnoviaContext.getDropdownStyle(isError: Boolean, size: DropdownSize, borderless: Boolean): DropdownStyle =
  DropdownStyle(Colors(if (isError) theme[ThemeKeys.inputFieldBorderError] else theme[ThemeKeys.textPrimary]), size, borderless)
