package fleet.ai.frontend.view

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.isOutOfBounds
import elnovia.ui.input.pointer.isScroll

// Consumes every in-bounds pointer change except scroll events, so scrolling still passes through.
internal suspend fun AwaitPointerEventScope.mouseBlockerExceptScrollEvents() {
  // Runs until the pointer-input coroutine is cancelled.
  while (true) {
    val event = awaitPointerEvent()
    event.changes.forEach { inputChange: PointerInputChange ->
      if (!inputChange.isOutOfBounds(size, extendedTouchPadding) && !inputChange.isScroll()) {
        // Consumed changes count as handled for later handlers; scroll and out-of-bounds changes
        // stay unconsumed.
        inputChange.consume()
      }
    }
  }
}
