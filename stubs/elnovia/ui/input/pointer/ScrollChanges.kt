// Stand-in for the host UI toolkit's pointer input: whether a pointer change is a scroll of the wheel.
package elnovia.ui.input.pointer

import androidx.compose.ui.input.pointer.PointerInputChange

fun PointerInputChange.isScroll(): Boolean = scroll
