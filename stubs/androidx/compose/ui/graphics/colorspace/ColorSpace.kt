// Stand-in for the host UI toolkit's fork of compose: a colour space, by name.
package androidx.compose.ui.graphics.colorspace

data class ColorSpace(val name: String)
