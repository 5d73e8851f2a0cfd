// Stand-in for the host UI toolkit's fork of compose: the radii of a rounded corner, in pixels.
package androidx.compose.ui.geometry

data class CornerRadius(val x: Float, val y: Float = x)
