// Stand-in for the Skia graphics library's image file formats.
package org.jetbrains.skia

enum class EncodedImageFormat { PNG, JPEG, WEBP }
