// Stand-in for the host UI toolkit's theme graphics: a colour with its opacity multiplied by [alpha].
package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color

fun Color.applyAlpha(alpha: Float): Color = copy(alpha = this.alpha * alpha)
