// Stand-in for the Skia graphics library's canvas: layers are opened and closed, nothing is drawn.
package org.jetbrains.skia

class Canvas {
  /** Opens a layer; what is drawn until [restore] goes through [layerRec]'s paint. */
  fun saveLayer(layerRec: SaveLayerRec) = Unit

  fun restore() = Unit

  class SaveLayerRec(val bounds: Rect?, val paint: Paint?, val saveLayerFlags: SaveLayerFlags)

  class SaveLayerFlags(vararg val flags: SaveLayerFlagsSet)

  enum class SaveLayerFlagsSet { InitWithPrevious }
}
