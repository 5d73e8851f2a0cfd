// Stand-in for the host UI toolkit's fork of compose: colours as the four numbers (alpha, red, green, blue) an animation moves.
package androidx.compose.animation

import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpace

@Suppress("UNUSED_PARAMETER")
fun Color.Companion.VectorConverter(colorSpace: ColorSpace): TwoWayConverter<Color, List<Float>> =
  TwoWayConverter({ listOf(it.alpha, it.red, it.green, it.blue) }, { (a, r, g, b) ->
    fun channel(v: Float, shift: Int) = ((v.coerceIn(0f, 1f) * 255 + 0.5f).toLong() and 0xFF) shl shift
    Color(channel(a, 24) or channel(r, 16) or channel(g, 8) or channel(b, 0))
  })
