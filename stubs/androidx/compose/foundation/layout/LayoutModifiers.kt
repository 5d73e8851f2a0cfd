// Stand-in for the host UI toolkit's fork of compose: size and padding options of an element.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.width(width: Dp): Modifier = then("width", width)

fun Modifier.height(height: Dp): Modifier = then("height", height)

fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier = padding(horizontal, vertical, horizontal, vertical)

/**
 * Negative sides are stored as given in this stub, unlike compose, which throws an
 * IllegalArgumentException when any padding side is negative.
 */
fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
  then("padding", listOf(start, top, end, bottom))

fun Modifier.padding(all: Dp): Modifier = padding(all, all, all, all)

fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = then("fillMaxWidth", fraction)

fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = then("fillMaxHeight", fraction)

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = then("fillMaxSize", fraction)

fun Modifier.size(size: Dp): Modifier = then("size", size)

fun Modifier.size(width: Dp, height: Dp): Modifier = then("size", width to height)

fun Modifier.size(size: androidx.compose.ui.unit.DpSize): Modifier = then("size", size)

fun Modifier.widthIn(min: Dp = Dp.Unspecified, max: Dp = Dp.Unspecified): Modifier = then("widthIn", min to max)

fun Modifier.heightIn(min: Dp = Dp.Unspecified, max: Dp = Dp.Unspecified): Modifier = then("heightIn", min to max)

fun Modifier.defaultMinSize(minWidth: Dp = Dp.Unspecified, minHeight: Dp = Dp.Unspecified): Modifier = then("defaultMinSize", minWidth to minHeight)

fun Modifier.wrapContentSize(): Modifier = then("wrapContentSize", true)

/** The same, the content placed at [align]. */
fun Modifier.wrapContentSize(align: androidx.compose.ui.Alignment): Modifier = then("wrapContentSize", align)

fun Modifier.sizeIn(minWidth: Dp = Dp.Unspecified, minHeight: Dp = Dp.Unspecified, maxWidth: Dp = Dp.Unspecified, maxHeight: Dp = Dp.Unspecified): Modifier =
  then("sizeIn", listOf(minWidth, minHeight, maxWidth, maxHeight))
