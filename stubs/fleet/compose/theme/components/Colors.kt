// Stand-in for the host UI toolkit's components: the colours a control draws its content in.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

data class Colors(val foreground: Color, val background: Color = Color.Transparent)
