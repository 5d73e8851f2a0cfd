// Stand-in for the host UI toolkit's fork of compose: the colour spaces that colours animate in.
package androidx.compose.ui.graphics.colorspace

object ColorSpaces {
  val Srgb: ColorSpace = ColorSpace("sRGB")
}
