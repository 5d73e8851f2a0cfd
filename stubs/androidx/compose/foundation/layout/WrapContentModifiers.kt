// Stand-in for the host UI toolkit's fork of compose: an element's own size, whatever its container offers.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.requiredHeight(height: Dp): Modifier = then("requiredHeight", height)

fun Modifier.wrapContentWidth(): Modifier = then("wrapContentWidth", true)

/** The same, the content placed at [align]. */
fun Modifier.wrapContentWidth(align: androidx.compose.ui.Alignment.Horizontal): Modifier = then("wrapContentWidth", align)

fun Modifier.wrapContentHeight(): Modifier = then("wrapContentHeight", true)
