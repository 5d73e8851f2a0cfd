// Stand-in for the host UI toolkit's tabs: the colours of a tab's header in its state.
package elnovia.ui.components.tabs

import androidx.compose.ui.graphics.Color

data class TabStateColors(val text: Color = Color(0xFFDFE1E5), val background: Color = Color(0xFF2B2D30))
