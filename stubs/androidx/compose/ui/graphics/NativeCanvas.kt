// Stand-in for the host UI toolkit's fork of compose: the graphics library's objects behind its canvas and rectangles.
package androidx.compose.ui.graphics

val Canvas.nativeCanvas: org.jetbrains.skia.Canvas get() = skiaCanvas

fun androidx.compose.ui.geometry.Rect.toSkiaRect(): org.jetbrains.skia.Rect = org.jetbrains.skia.Rect(left, top, right, bottom)
