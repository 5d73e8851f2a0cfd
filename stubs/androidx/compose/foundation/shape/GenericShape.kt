// Stand-in for the host UI toolkit's fork of compose: a shape whose outline a function builds.
package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.LayoutDirection

class GenericShape(val builder: Path.(Size, LayoutDirection) -> Unit) : Shape
