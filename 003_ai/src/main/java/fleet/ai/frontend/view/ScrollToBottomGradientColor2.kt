/*
 * Supplies the animation spec for the second gradient color. It ignores the segment and always
 * returns a 200 ms ease-out tween, the same timing as the other gradient values.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color

private object ScrollToBottomGradientColor2 : (Transition.Segment<Boolean>) -> FiniteAnimationSpec<Color> {
  override fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Color> {
    return tween(200, easing = EaseOut)
  }
}
