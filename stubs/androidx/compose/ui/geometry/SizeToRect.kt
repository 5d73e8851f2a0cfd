// Stand-in for the host UI toolkit's fork of compose: a size as the rectangle it spans from the origin.
package androidx.compose.ui.geometry

fun Size.toRect(): Rect = Rect(0f, 0f, width, height)
