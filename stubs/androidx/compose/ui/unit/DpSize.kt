// Stand-in for the host UI toolkit's fork of compose: a width and a height in density-independent pixels.
package androidx.compose.ui.unit

data class DpSize(val width: Dp, val height: Dp)
