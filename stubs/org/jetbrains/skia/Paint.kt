// Stand-in for the Skia graphics library's paint: the filter it applies (nothing is drawn).
package org.jetbrains.skia

class Paint {
  var imageFilter: ImageFilter? = null
}
