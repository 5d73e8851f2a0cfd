// Stand-in for the host UI toolkit's editor view: the editor's horizontal scroll state, kept in the editor's meta, that views beside the text share.
package elnovia.ui.components.editor

import andel.editor.Editor
import androidx.compose.runtime.MutableState
import elnovia.ui.core.ScrollState
import fleet.util.openmap.Key

object EditorHorizontalScrollState : Key<MutableState<ScrollState>, Editor>
