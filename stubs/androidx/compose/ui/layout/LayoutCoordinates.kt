// Stand-in for the host UI toolkit's fork of compose: where an element was laid out.
package androidx.compose.ui.layout

interface LayoutCoordinates {
  /** The bounds of [sourceLayoutCoordinates] in this element's space; the stand-in lays nothing out, so they are empty. */
  fun localBoundingBoxOf(sourceLayoutCoordinates: LayoutCoordinates, clipBounds: Boolean = true): androidx.compose.ui.geometry.Rect =
    androidx.compose.ui.geometry.Rect.Zero
}
