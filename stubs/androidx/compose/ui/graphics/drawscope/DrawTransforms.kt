// Stand-in for the host UI toolkit's fork of compose: clipping, scaling and the canvas of a draw scope (nothing is drawn).
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas

fun DrawScope.clipRect(block: DrawScope.() -> Unit) = block()

/** The same, clipped to the rectangle from ([left], [top]) to ([right], [bottom]). */
fun DrawScope.clipRect(left: Float, top: Float, right: Float, bottom: Float, block: DrawScope.() -> Unit) = block()

fun DrawScope.scale(scaleX: Float, scaleY: Float, pivot: Offset, block: DrawScope.() -> Unit) = block()

fun DrawScope.drawIntoCanvas(block: (Canvas) -> Unit) = block(Canvas())
