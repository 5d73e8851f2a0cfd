// Stand-in for the Skia graphics library's image; nothing is drawn in this build, so no image is ever made.
package org.jetbrains.skia

abstract class Image {
  /** The image in the file format [format]; null where it can't be encoded so. */
  abstract fun encodeToData(format: EncodedImageFormat): Data?
}
