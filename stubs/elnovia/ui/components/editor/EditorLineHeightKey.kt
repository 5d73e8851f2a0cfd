// Stand-in for the host UI toolkit's editor view: the height of an editor's line, kept in the editor's meta.
package elnovia.ui.components.editor

import andel.editor.Editor
import androidx.compose.ui.unit.Dp
import fleet.util.openmap.Key

object EditorLineHeightKey : Key<Dp, Editor>
