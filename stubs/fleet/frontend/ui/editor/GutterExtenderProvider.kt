// Stand-in for the host editor UI: gives the gutter extender for an editor's data, or none.
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ui.components.editor.EditorData

fun interface GutterExtenderProvider {
  fun provide(editorData: State<EditorData>): GutterExtender?
}
