/*
 * Three shape categories for a rectangle: horizontal, vertical or square.
 */
package fleet.ai.frontend.view

internal enum class RectGeometry {
  Horizontal,
  Vertical,
  Square,
}
