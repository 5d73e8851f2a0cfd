// Stand-in for the host UI toolkit's fork of compose: a size of text, in scaled points.
package androidx.compose.ui.unit

data class TextUnit(val value: Float)
