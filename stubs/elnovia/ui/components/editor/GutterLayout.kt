// Stand-in for the host UI toolkit's editor view: how wide an editor's gutter is laid out, and where its line numbers end;
// kept in the editor's meta under the companion.
package elnovia.ui.components.editor

import andel.editor.Editor
import androidx.compose.ui.unit.Dp
import fleet.util.openmap.Key

data class GutterLayout(
  val width: Dp,
  val lineNumberColumnRightOffset: Dp,
  /** The width the gutter takes with what plug-ins add to it (as wide as the gutter when they add nothing). */
  val extensionWidth: Dp = width,
) {
  companion object : Key<GutterLayout, Editor>
}
