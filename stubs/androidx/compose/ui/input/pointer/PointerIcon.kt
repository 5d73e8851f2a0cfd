// Stand-in for the host UI toolkit's fork of compose: the mouse pointer's shape over an element.
package androidx.compose.ui.input.pointer

enum class PointerIcon { Default, Hand, Text }
