// Stand-in for the host UI toolkit's theme: how the theme draws the text of an editor text style (colour, font).
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color

data class TextAttributes(val foregroundColor: Color? = null, val fontModifier: FontModifier? = null)
