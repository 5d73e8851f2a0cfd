// Stand-in for the host UI toolkit's animations: an animation in a view (recorded with its name; nothing plays, so it never ends).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.LottieAnimation(
  animation: LottieComposition,
  isPlaying: Boolean = true,
  modifier: Modifier = Modifier,
  onAnimationEnd: () -> Unit = {},
) = layout("Animation", animation.name)
