// Stand-in for the host UI toolkit's theme: a text style.
package fleet.compose.theme.text

data class TextSpec(val size: Float)
