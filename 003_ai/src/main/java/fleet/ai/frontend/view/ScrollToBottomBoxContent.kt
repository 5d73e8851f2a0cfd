/*
 * Draws the contents of a scroll-to-bottom box when applied to a BoxScope. It adds a backdrop
 * filled with two gradient colors and a dim color, and a clickable row centered above it. The
 * gradient colors and the height ratio come from State objects. They are passed as lambdas that
 * read `.value` on each call, so the values are not fixed when the box is built. The hover icon,
 * hover state and click handling all sit on the row, not on the backdrop.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.modifiers.clickable

import elnovia.ClosureContext
import elnovia.model.Propagate

class ScrollToBottomBoxContent(
  private val dimColor: Color,
  private val modifier: Modifier,
  private val interactionSource: MutableInteractionSource,
  private val onClick: ClosureContext.() -> Unit,
  private val gradientColor1Delegate: State<Color>,
  private val gradientColor2Delegate: State<Color>,
  private val gradient2HeightRatioDelegate: State<Float>,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      // Animated gradient backdrop filling the whole box
      Box(
        modifier = Modifier.matchParentSize().drawScrollToBottomBackground(
          gradientColor1 = { gradientColor1Delegate.value },
          gradientColor2 = { gradientColor2Delegate.value },
          dimColor = { dimColor },
          gradient2HeightRatio = { gradient2HeightRatioDelegate.value })
      )
      // The caller's modifier comes first, so its constraints apply before the centering and the
      // 18/8 dp padding. Hover events go to the shared interactionSource, and clicks run onClick
      // with a ClosureContext receiver under Propagate.STOP.
      Row(
        modifier = modifier
          .wrapContentSize(Alignment.Center)
          .padding(top = 18.dp, bottom = 8.dp)
          .pointerHoverIcon(PointerIcon.Hand)
          .hoverable(interactionSource)
          .clickable({ onClick() }, propagateAction = Propagate.STOP),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
      ) {
      }
    }
  }
}
