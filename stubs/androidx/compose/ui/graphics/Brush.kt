// Stand-in for the host UI toolkit's fork of compose: how a shape is filled, a colour gradient along stops (not drawn).
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset

sealed class Brush {
  /** Colours at their stops, 0 to 1, going out from [center] to [radius] (or down the shape). */
  data class Gradient(val stops: List<Pair<Float, Color>>, val center: Offset?, val radius: Float?) : Brush()

  companion object {
    fun radialGradient(vararg colorStops: Pair<Float, Color>, center: Offset? = null, radius: Float? = null): Brush =
      Gradient(colorStops.toList(), center, radius)

    fun radialGradient(colors: List<Color>, center: Offset? = null, radius: Float? = null): Brush =
      Gradient(evenly(colors), center, radius)

    fun verticalGradient(vararg colorStops: Pair<Float, Color>): Brush = Gradient(colorStops.toList(), null, null)

    fun verticalGradient(colors: List<Color>): Brush = Gradient(evenly(colors), null, null)

    private fun evenly(colors: List<Color>): List<Pair<Float, Color>> =
      colors.mapIndexed { i, color -> (if (colors.size > 1) i.toFloat() / (colors.size - 1) else 0f) to color }
  }
}
