// Stand-in for the host UI toolkit's fork of compose: a pointer event of a kind and the pointer changes it brings.
package androidx.compose.ui.input.pointer

class PointerEvent(val type: PointerEventType, val changes: List<PointerInputChange> = emptyList()) {
  /** The buttons held down as the event came (none in the events the stand-in makes). */
  val buttons: PointerButtons get() = PointerButtons(0)
}
