/*
 * Wraps a fixed dim color, captured at construction, as a ClosureContext callback that always
 * returns that same color.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.graphics.Color
import elnovia.ClosureContext

private class ScrollToBottomDimColor(private val dimColor: Color): (ClosureContext) -> Color {
  override fun invoke(ctx: ClosureContext): Color = dimColor
}
