// Stand-in for the host UI toolkit's fork of compose: measuring and placing the element a modifier is on by a function (kept on the modifier, not run).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints

fun Modifier.layout(measure: MeasureScope.(Measurable, Constraints) -> MeasureResult): Modifier = then("layout", measure)
