// Stand-in for the host UI toolkit's fork of compose: a shadow, how far it is moved and how far it blurs, in pixels, and its colour.
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset

data class Shadow(val offset: Offset = Offset.Zero, val blurRadius: Float = 0f, val color: Color = Color.Unspecified)
