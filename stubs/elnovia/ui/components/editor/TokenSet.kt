// Stand-in for the host UI toolkit's editor component: the colour tokens of an editor's theme, each with its default.
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

object TokenSet {
  class Token(val id: String, val default: Color)

  object Editor {
    val background = Token("editor.background", Color(0xFF1E1F22))
  }
}
