// Stand-in for the host UI toolkit's fork of compose: a size, in pixels.
package androidx.compose.ui.geometry

data class Size(val width: Float, val height: Float)
