/*
 * Supplies the animation spec for the second gradient's height ratio. Every transition segment, in
 * either Boolean direction, gets the same 200 ms ease-out tween.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween

private object ScrollToBottomGradient2HeightRatio : (Transition.Segment<Boolean>) -> FiniteAnimationSpec<Float> {
  override fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
    return tween(200, easing = EaseOut)
  }
}
