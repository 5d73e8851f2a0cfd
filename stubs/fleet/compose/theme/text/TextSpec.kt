// Stand-in for the host UI toolkit's theme: a text style.
package fleet.compose.theme.text

/** [lineHeight] is a multiple of the size; [bold] and [italic] tell the styles apart. */
data class TextSpec(val size: Float, val lineHeight: Float = 1f, val bold: Boolean = false, val italic: Boolean = false)
