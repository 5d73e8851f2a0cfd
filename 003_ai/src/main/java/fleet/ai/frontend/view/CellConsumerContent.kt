/*
 * Shows or hides the scroll-to-bottom control with a vertical slide, driven by a boolean state.
 * The control it reveals is built around the scroll-to-end command cell passed in.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntOffset
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class CellConsumerContent(private val scrollToTheEndCommand: StateCell<Unit?>) : (ElnoviaContext, State<Boolean>) -> Unit {
  @Composable
  override operator fun invoke(elnoviaContext: ElnoviaContext, shouldShowScrollToBottom: State<Boolean>) {
    // A damping ratio above 1 makes the spring overdamped, so the slide settles without bouncing.
    // A stiffness of 80 keeps the motion slow.
    val animationSpec: SpringSpec<IntOffset> = spring<IntOffset>(dampingRatio = 1.118f, stiffness = 80f)
    // Both slides share one spec, so entry and exit move alike. SlideInOffset returns the full
    // height, so the control starts one height below its resting place.
    val slideIn: EnterTransition = slideInVertically(animationSpec, SlideInOffset)
    val slideOut: ExitTransition = slideOutVertically(animationSpec, SlideOutOffset)
    // Reading the state's value inside this composable ties recomposition to it, so flipping the
    // flag starts the enter or exit transition.
    elnoviaContext.AnimatedVisibility(
      shouldShowScrollToBottom.value,
      enter = slideIn,
      exit = slideOut,
      content = AnimatedScrollToBottom(scrollToTheEndCommand),
    )
  }
}
