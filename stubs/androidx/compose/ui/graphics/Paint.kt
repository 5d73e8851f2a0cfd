// Stand-in for the host UI toolkit's fork of compose: a paint, backed by the graphics library's paint.
package androidx.compose.ui.graphics

class Paint {
  private val frameworkPaint = org.jetbrains.skia.Paint()

  fun asFrameworkPaint(): org.jetbrains.skia.Paint = frameworkPaint
}
