// Stand-in for the host UI toolkit's fork of compose: the sizes a layout may take, in pixels.
package androidx.compose.ui.unit

data class Constraints(val minWidth: Int = 0, val maxWidth: Int = Int.MAX_VALUE, val minHeight: Int = 0, val maxHeight: Int = Int.MAX_VALUE)
