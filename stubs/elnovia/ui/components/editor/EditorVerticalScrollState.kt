// Stand-in for the host UI toolkit's editor component: how far an editor is scrolled down; kept in the editor data's meta under the companion.
package elnovia.ui.components.editor

import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpOffset
import fleet.util.openmap.Key

data class EditorVerticalScrollState(val position: DpOffset) {
  companion object : Key<State<EditorVerticalScrollState>, EditorData>
}
