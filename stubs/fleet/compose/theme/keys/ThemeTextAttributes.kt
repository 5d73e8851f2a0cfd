// Stand-in for the host UI toolkit's theme: the text attributes the theme gives an editor text style.
package fleet.compose.theme.keys

import elnovia.model.components.editor.TextAttributesKey
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey

/** The theme's attributes for [key]; plain text where the theme sets none. */
fun Theme.textAttrs(key: TextAttributesKey): TextAttributes = get(ThemeKey("textAttributes.${key.name}", TextAttributes()))
