// Stand-in for the host UI toolkit's fork of compose: the size a layout took.
package androidx.compose.ui.layout

class MeasureResult(val width: Int, val height: Int)
