// Stand-in for the host UI toolkit's editor text (elnovia.model.components.editor.TextAttributesKey): the named style of highlighted text.
package elnovia.model.components.editor

data class TextAttributesKey(val name: String, val layer: Int = 0, val hoverable: HoverableKind = HoverableKind.None)
