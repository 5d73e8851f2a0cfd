// Stand-in for the host UI toolkit's editor text (elnovia.model.components.editor.TextAttributesKey): the named style of highlighted text.
package elnovia.model.components.editor

import fleet.compose.theme.ThemeKey

data class TextAttributesKey(val name: String, val layer: Int = 0, val hoverable: HoverableKind = HoverableKind.None,
                             val priority: Int = 0, val background: ThemeKey<*>? = null)
