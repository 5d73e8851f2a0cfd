// Stand-in for the host UI toolkit: the fade drawn at the edges of a scrolled element, in [color] over [padding].
package elnovia.ui.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color

data class FadeOptions(val color: Color, val padding: PaddingValues)
