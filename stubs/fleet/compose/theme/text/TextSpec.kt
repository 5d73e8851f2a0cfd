// Stand-in for the host UI toolkit's theme: a text style.
package fleet.compose.theme.text

/** [lineHeight] is a multiple of the size; [bold] and [italic] tell the styles apart. */
data class TextSpec(val size: Float, val lineHeight: Float = 1f, val bold: Boolean = false, val italic: Boolean = false) {
  /** The font the text is set in; the stand-in keeps the font's size with the text, so it is this spec. */
  val fontSpec: TextSpec get() = this

  /** The same text set in [fontSpec]. */
  fun copy(fontSpec: TextSpec): TextSpec = fontSpec
}
