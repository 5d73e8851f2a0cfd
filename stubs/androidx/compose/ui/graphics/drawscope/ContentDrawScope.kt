// Stand-in for the host UI toolkit's fork of compose: a draw scope that also draws the element's own content (nothing is drawn).
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.Size

open class ContentDrawScope(size: Size) : DrawScope(size) {
  fun drawContent() = Unit
}
