/*
 * Draws three small dots in a row that bounce upward one after another, as a looping waiting
 * indicator. Each dot has its own animated value, started by a separate effect with a staggered
 * delay. The row reads that value as the dot's vertical alignment.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import kotlinx.coroutines.delay

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.scope

private val DotSize = 4.dp
private val InputIconSize = 16.dp

@Composable
fun ElnoviaContext.chatInputAnimatedIcon() {
  val color = theme.get(ThemeKeys.textSecondary)
  val dotsAnimatables = remember {
    listOf(Animatable(0f), Animatable(0f), Animatable(0f))
  }

  // Each dot starts its bounce with a delay proportional to its position
  for ((index, animatable) in dotsAnimatables.withIndex()) {
    // The Unit key gives the effect no changing key, so it is launched once when entering
    // composition.
    LaunchedEffect(Unit) {
      // The delays are 0, 200 and 400 ms, so each dot starts its bounce 200 ms after the one
      // before it.
      delay(timeMillis = index * 200L)
      animatable.animateTo(
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
          animation = keyframes {
            // In each 600 ms cycle the dot rises for 150 ms, falls back by 300 ms and then rests
            // until 600 ms.
            durationMillis = 600
            0f at 0
            -1f at 150
            0f at 300
            0f at 600
          },
          repeatMode = RepeatMode.Restart,
        )
      )
    }
  }

  Row(
    modifier = Modifier.size(InputIconSize),
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    for ((index, animatable) in dotsAnimatables.withIndex()) {
      scope(index) {
        Box(
          modifier = Modifier
            .align(BiasAlignment.Vertical(bias = animatable.value))
            .size(DotSize)
            .background(color = color, shape = CircleShape)
        )
      }
    }
  }
}
