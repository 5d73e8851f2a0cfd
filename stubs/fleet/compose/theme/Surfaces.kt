// Stand-in for the host UI toolkit's theme: an element's surface, its fill and its border (kept on the modifier, not drawn).
package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import java.util.EnumSet

/** A border of [thickness] in [color] on [edges]. */
fun Modifier.surface(thickness: Dp, color: Color, edges: EnumSet<Edge>, shape: Shape): Modifier = then("surface", listOf(thickness, color, edges, shape))

/** The same, the element's outline being its bounds. */
fun Modifier.surface(thickness: Dp, color: Color, edges: EnumSet<Edge>): Modifier = then("surface", listOf(thickness, color, edges))

/** A [fill] with a border of [thickness] in [border]. */
fun Modifier.surface(fill: Color, thickness: Dp, border: Color, shape: Shape): Modifier = then("surface", listOf(fill, thickness, border, shape))
