/*
 * Animates a border whose radial-gradient center travels clockwise around the element's corners.
 * Measured bounds live in rect. Each time the offset animation reaches its target, the finished
 * listener picks the next corner. Each leg's time is proportional to the side it crosses, so four
 * legs sum to about one duration. A change of bounds restarts at the top right corner.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlin.time.Duration

// Draws a border whose radial gradient travels clockwise from corner to corner of the element's bounds.
@Composable
fun Modifier.chatInputAnimatedBorder(colors: List<Color>, shape: Shape, width: Dp, duration: Duration): Modifier = noriaComposed {
  var rect by remember { mutableStateOf(Rect.Zero) }
  // Keyed on rect, so a new size resets the target to the top right corner.
  var nextCorner by remember(rect) { mutableStateOf(rect.topRight) }

  val animationDuration = remember(rect, nextCorner) { rect.calculateAnimationDuration(nextCorner, duration) }

  // Setting nextCorner when a leg finishes starts the next leg.
  val animatedCorner by
    animateOffsetAsState(
      targetValue = nextCorner,
      animationSpec = tween(durationMillis = animationDuration, easing = LinearEasing),
      finishedListener = { targetCorner -> nextCorner = rect.getNextCorner(targetCorner) },
    )
  val density = LocalDensity.current
  val widthPx = with(density) { width.toPx() }

  onGloballyPositioned { coordinates ->
      rect = coordinates.localBoundingBoxOf(coordinates, clipBounds = false)
    }
    .border(
      width = width,
      brush =
        Brush.radialGradient(
          colors = colors,
          center = animatedCorner,
          radius = if (widthPx > rect.minDimension) {
            // A stroke wider than the short side would make the radius negative, so the full short
            // side is used instead.
            rect.minDimension
          } else {
            rect.minDimension - widthPx
          },
        ),
      shape = shape,
    )
}

private val Rect.geometry: RectGeometry
  get() =
    when {
      width > height -> RectGeometry.Horizontal
      height > width -> RectGeometry.Vertical
      else -> RectGeometry.Square
    }

/**
 * Bottom left and any point that is not a corner fall through to topLeft.
 */
private fun Rect.getNextCorner(current: Offset): Offset =
  when (current) {
    topLeft -> topRight
    topRight -> bottomRight
    bottomRight -> bottomLeft
    else -> topLeft
  }

// Splits half of the full cycle between a short and a long side in proportion to their lengths.
private fun Rect.calculateAnimationDuration(nextCorner: Offset, duration: Duration): Int {
  val halfDuration = duration.inWholeMilliseconds / 2f
  // Example: 2000 ms over a 300 by 100 rect gives half 1000, short 250, long 750. An empty rect
  // gives NaN here, which converts to 0.
  val shortSide = (halfDuration * (minDimension / (maxDimension + minDimension))).toInt()
  val longSide = (halfDuration - shortSide).toInt()
  val isHorizontal = geometry == RectGeometry.Horizontal
  val isVertical = geometry == RectGeometry.Vertical
  // Reaching topLeft or bottomRight crosses a vertical side, the short one in a horizontal rect.
  // Squares take longSide.
  return when {
    (isHorizontal && nextCorner == topLeft) || (isHorizontal && nextCorner == bottomRight) -> shortSide

    (isVertical && nextCorner == topRight) || (isVertical && nextCorner == bottomLeft) -> shortSide
    else -> longSide
  }
}
