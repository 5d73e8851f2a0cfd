// Stand-in for the host UI toolkit's fork of compose: where a pointer handler waits for the element's next pointer event.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize

interface AwaitPointerEventScope {
  /** The element's size, in pixels. */
  val size: IntSize

  /** How far beyond the element touches still count as in it. */
  val extendedTouchPadding: Size

  suspend fun awaitPointerEvent(): PointerEvent
}
