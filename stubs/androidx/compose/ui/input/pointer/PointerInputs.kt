// Stand-in for the host UI toolkit's fork of compose: an element's pointer handler (kept on the modifier; the stand-in sends no pointer events), and whether a change is outside an element.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize

fun Modifier.pointerInput(key: Any?, block: suspend PointerInputScope.() -> Unit): Modifier = then("pointerInput", block)

/** Whether the change lies outside an element of [size], grown by [extendedTouchPadding] on each side. */
fun PointerInputChange.isOutOfBounds(size: IntSize, extendedTouchPadding: Size): Boolean =
  position.x < -extendedTouchPadding.width || position.x > size.width + extendedTouchPadding.width ||
    position.y < -extendedTouchPadding.height || position.y > size.height + extendedTouchPadding.height
