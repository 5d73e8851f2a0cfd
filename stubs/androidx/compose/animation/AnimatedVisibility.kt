// Stand-in for the host UI toolkit's fork of compose: content shown only while visible (no animation: it shows or not at once).
package androidx.compose.animation

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.AnimatedVisibility(
  visible: Boolean,
  modifier: Modifier = Modifier,
  enter: EnterTransition = fadeIn(),
  exit: ExitTransition = fadeOut(),
  content: ElnoviaContext.() -> Unit,
) {
  if (visible) content()
}

/** The same, shown while [visibleState] goes to visible. */
fun ElnoviaContext.AnimatedVisibility(
  visibleState: androidx.compose.animation.core.MutableTransitionState<Boolean>,
  modifier: Modifier = Modifier,
  enter: EnterTransition = fadeIn(),
  exit: ExitTransition = fadeOut(),
  content: ElnoviaContext.() -> Unit,
) = AnimatedVisibility(visibleState.targetState, modifier, enter, exit, content)
