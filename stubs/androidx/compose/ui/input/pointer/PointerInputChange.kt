// Stand-in for the host UI toolkit's fork of compose: one pointer event (a press, a move, a release).
package androidx.compose.ui.input.pointer

class PointerInputChange(val pressed: Boolean = true)
