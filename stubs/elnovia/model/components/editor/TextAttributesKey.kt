// Stand-in for the host UI toolkit's editor text (elnovia.model.components.editor.TextAttributesKey): the named style of highlighted text.
package elnovia.model.components.editor

import fleet.compose.theme.ThemeKey

data class TextAttributesKey(val name: String, val layer: Int = 0, val hoverable: HoverableKind = HoverableKind.None,
                             val priority: Int = 0, val background: ThemeKey<*>? = null) {
  /** A key drawn on [layer], whether it reacts to the mouse ([hoverable]) and whether it takes what it doesn't set from the text beneath ([inheritable]). */
  constructor(name: String, layer: Int, hoverable: Boolean, inheritable: Boolean) :
    this(name, layer, if (hoverable) HoverableKind.HyperLink else HoverableKind.None)

  /** The line drawn along the text of this key, if any. */
  var decoration: fleet.compose.foundation.text.NoriaTextDecoration? = null
    private set

  /** The same key with the line [decoration] along its text. */
  fun copy(decoration: fleet.compose.foundation.text.NoriaTextDecoration?): TextAttributesKey =
    copy(name = name).also { it.decoration = decoration }
}
