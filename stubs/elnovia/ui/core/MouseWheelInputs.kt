// Stand-in for the host UI toolkit: what an element does with the mouse wheel (kept on the modifier; the stand-in turns no wheel).
package elnovia.ui.core

import androidx.compose.foundation.gestures.ScrollConfig
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density

/** [onScroll] gets the screen's density and the wheel's delta in pixels, and answers whether it took it. */
fun Modifier.mouseWheelInput(config: ScrollConfig, onScroll: (Density, Offset) -> Boolean): Modifier = then("mouseWheelInput", onScroll)
