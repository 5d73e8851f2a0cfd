// Stand-in for the host UI toolkit's editor component: the colours of an editor, by token (the stand-in's theme holds
// the tokens' defaults).
package elnovia.ui.components.editor

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.graphics.Color

class EditorTheme {
  fun color(token: TokenSet.Token): Color = token.default
}

val LocalEditorTheme: CompositionLocal<EditorTheme> = CompositionLocal { EditorTheme() }
