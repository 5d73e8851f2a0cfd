// Stand-in for the host UI toolkit's fork of compose: the kind of a pointer event.
package androidx.compose.ui.input.pointer

enum class PointerEventType { Press, Release, Move, Scroll, Enter, Exit }
