// Stand-in for the host's editor gutter: what an editor's gutter on one side is laid out from (the stand-in lays out
// nothing; it keeps what it was given).
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterSide

class EditorGutterLayout(val editorData: State<EditorData>, val side: GutterSide, val extender: GutterExtender?)
