// Stand-in for the host UI toolkit's theme: the font variant of an editor text style.
package fleet.compose.theme.keys

data class FontModifier(val italic: Boolean = false, val bold: Boolean = false, val semiBold: Boolean = false)
