// Stand-in for the host UI toolkit's fork of compose: an element's handler of one kind of pointer event.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier

fun Modifier.onPointerEvent(eventType: PointerEventType, handler: (PointerEvent) -> Unit): Modifier =
  then("onPointerEvent", eventType to handler)
