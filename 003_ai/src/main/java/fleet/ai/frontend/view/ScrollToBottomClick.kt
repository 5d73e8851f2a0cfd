/*
 * Adapts a callback that takes only a ClosureContext into a click handler: the ClickHandlerScope
 * is passed on as the context, and the pointer change is dropped.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.compose.theme.components.modifiers.ClickHandlerScope
import elnovia.ClosureContext

internal class ScrollToBottomClick(private val onClick: (ClosureContext) -> Unit): (ClickHandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handler: ClickHandlerScope, change: PointerInputChange) = onClick(handler)
}
