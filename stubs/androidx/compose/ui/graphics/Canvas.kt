// Stand-in for the host UI toolkit's fork of compose: a canvas, backed by the graphics library's canvas.
package androidx.compose.ui.graphics

class Canvas(internal val skiaCanvas: org.jetbrains.skia.Canvas = org.jetbrains.skia.Canvas())
