// Stand-in for the host UI toolkit's editor component: how far an editor scrolls past its last line, kept in the editor data's meta.
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp
import elnovia.Cell
import fleet.util.openmap.Key

object EditorOverscrollPadding : Key<Cell<Dp>, EditorData>
