// Stand-in for the host UI toolkit's fork of compose: a colour as ARGB.
package androidx.compose.ui.graphics

data class Color(val argb: Long)
