// Stand-in for the host UI toolkit's fork of compose: a size kept within a layout's constraints.
package androidx.compose.ui.unit

fun Constraints.constrainWidth(width: Int): Int = width.coerceIn(minWidth, maxWidth)

fun Constraints.constrainHeight(height: Int): Int = height.coerceIn(minHeight, maxHeight)
