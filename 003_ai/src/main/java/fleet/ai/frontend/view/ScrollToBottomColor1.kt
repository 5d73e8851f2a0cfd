/*
 * Wraps the State holding the first gradient color as a ClosureContext callback. The callback
 * reads the state's value on every call, so it returns the current color.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import elnovia.ClosureContext

private class ScrollToBottomColor1(private val gradientColor1: State<Color>): (ClosureContext) -> Color {
  override fun invoke(ctx: ClosureContext): Color = gradientColor1.value
}
