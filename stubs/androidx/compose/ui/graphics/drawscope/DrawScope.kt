// Stand-in for the host UI toolkit's fork of compose: what draws an element's background (nothing is drawn here).
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density

open class DrawScope(val size: Size) : Density(), elnovia.ClosureContext {
  fun drawRect(color: Color, topLeft: Offset = Offset.Zero, size: Size = this.size) = Unit

  /** The same filled with [brush]. */
  fun drawRect(brush: androidx.compose.ui.graphics.Brush, topLeft: Offset = Offset.Zero, size: Size = this.size) = Unit

  fun drawCircle(brush: androidx.compose.ui.graphics.Brush, radius: Float = size.minDimension / 2f, center: Offset = Offset(size.width / 2f, size.height / 2f)) = Unit

  fun drawRoundRect(color: Color, topLeft: Offset = Offset.Zero, size: Size = this.size, cornerRadius: CornerRadius = CornerRadius(0f)) = Unit
}
