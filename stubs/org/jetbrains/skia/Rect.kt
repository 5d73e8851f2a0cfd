// Stand-in for the Skia graphics library's rectangle: its four edges.
package org.jetbrains.skia

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float)
