/*
 * Paints a backdrop for a control: it builds two radial glow brushes and a vertical dim gradient
 * from colors read out of the draw scope, then draws them into a clipped Skia layer that carries a
 * progressive blur. The blur's start is the bottom center and its end height comes from the height
 * ratio. Everything must be drawn between saveLayer and restore, or it bypasses the filter.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toSkiaRect
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.view.ui.makeProgressiveBlur
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ClosureContext
import org.jetbrains.skia.ImageFilter

/**
 * Paints the background behind the scroll-to-bottom button: a dim vertical gradient and two
 * flattened radial glows, all drawn into a progressively blurred layer.
 */
internal class DrawScrollToBottomBackgroundLambda(
  private val gradientColor1: (ClosureContext) -> Color,
  private val gradientColor2: (ClosureContext) -> Color,
  private val dimColor: (ClosureContext) -> Color,
  private val gradient2HeightRatio: (ClosureContext) -> Float,
) : (DrawScope) -> Unit {
  override fun invoke(drawBehind: DrawScope) {
    // The glows grow from the middle of the bottom edge: for a 200x40 area the center is (100,
    // 40).
    val center = Offset(drawBehind.size.width / 2f, drawBehind.size.height)

    val gradient1Color1 = gradientColor1.invoke(drawBehind)
    val gradient1Color2 = gradientColor2.invoke(drawBehind)

    // Both radial brushes fade from full color at the center to the same color at zero alpha, at a
    // radius equal to the area's height.
    val gradient1 = Brush.radialGradient(
      0f to gradient1Color1,
      1f to gradient1Color1.applyAlpha(0f),
      center = center,
      radius = drawBehind.size.height,
    )
    val gradient2 = Brush.radialGradient(
      0f to gradient1Color2,
      1f to gradient1Color2.applyAlpha(0f),
      center = center,
      radius = drawBehind.size.height,
    )
    val dimGradientColor = dimColor.invoke(drawBehind)
    // With no start or end given, the dim gradient spans the full height: transparent at the top,
    // full dim color at the bottom.
    val dimGradient = Brush.verticalGradient(
      colors = listOf(dimGradientColor.applyAlpha(0f), dimGradientColor),
    )

    drawBehind.clipRect {
      drawIntoCanvas { canvas ->
        val start = center.toPoint()
        val end = Offset(
          drawBehind.size.width / 2, drawBehind.size.height * gradient2HeightRatio.invoke(drawBehind)
        ).toPoint()
        // 10dp converted to pixels with the scope's density, passed to makeProgressiveBlur along
        // with the start and end points.
        val endMaxY = with(drawBehind) { 10.dp.toPx() }

        val progressiveBlur = ImageFilter.makeProgressiveBlur(start, end, endMaxY)
        // The layer covers the whole area and, through InitWithPrevious, starts as a copy of what
        // is already on the canvas.
        val layerRec =
          org.jetbrains.skia.Canvas.SaveLayerRec(
            bounds = drawBehind.size.toRect().toSkiaRect(),
            paint = Paint().asFrameworkPaint().apply { imageFilter = progressiveBlur },
            saveLayerFlags = org.jetbrains.skia.Canvas.SaveLayerFlags(org.jetbrains.skia.Canvas.SaveLayerFlagsSet.InitWithPrevious)
          )
        // Everything drawn until the matching restore goes through the progressive blur.
        canvas.nativeCanvas.saveLayer(layerRec)
        drawBehind.drawRect(dimGradient)

        // The scale turns the circle into a flat ellipse around the center: for 200x40 the x
        // factor is 200/80 = 2.5, giving a horizontal radius of 100 and a vertical radius of 20.
        drawBehind.scale(drawBehind.size.width / (2 * drawBehind.size.height), 0.5f, center) {
          drawBehind.drawCircle(gradient1, radius = drawBehind.size.height, center = center)
        }

        // The second glow is narrower, at 60% of the first's width (horizontal radius 60 in the
        // 200x40 case). Its vertical radius follows the height ratio: a ratio of 0.5 gives 20.
        drawBehind.scale(drawBehind.size.width / (2 * drawBehind.size.height) * 0.6f,
                         gradient2HeightRatio.invoke(drawBehind),
                         center) {
          drawBehind.drawCircle(gradient2, radius = drawBehind.size.height, center = center)
        }
        // Pops the layer, compositing the blurred drawing back onto the canvas; it must pair with
        // the saveLayer above.
        canvas.nativeCanvas.restore()
      }
    }
  }
}
