// Stand-in for the host UI toolkit's fork of compose: a circle outline.
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape

object CircleShape : Shape
