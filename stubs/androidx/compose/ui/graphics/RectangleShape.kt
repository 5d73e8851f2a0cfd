// Stand-in for the host UI toolkit's fork of compose: the plain rectangle outline.
package androidx.compose.ui.graphics

object RectangleShape : Shape
