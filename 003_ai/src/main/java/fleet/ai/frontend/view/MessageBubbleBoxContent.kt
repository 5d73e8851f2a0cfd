/*
 * Adapts a hover-aware block into BoxScope content; the hover State is read on each invocation, so
 * the block gets the value current at that moment.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State

import elnovia.ElnoviaContext

private class MessageBubbleBoxContent(
  private val block: ElnoviaContext.(isHovered: Boolean) -> Unit,
  private val isHovered: State<Boolean>,
) : (BoxScope) -> Unit {

  override fun invoke(scope: BoxScope): Unit = with(scope) {
    block(isHovered.value)
  }
}
