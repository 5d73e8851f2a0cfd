// Stand-in for the skia graphics library: a point.
package org.jetbrains.skia

data class Point(val x: Float, val y: Float)
