// Stand-in for the host's editor views: an editor entity's view, recorded with its document's text, not drawn; and the
// settings of a plain preview editor.
package fleet.frontend.ui.editor

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.common.document.EditorEntity
import fleet.util.openmap.BoundedOpenMap

/** The settings of an editor that shows a text to read (none set: each setting keeps its default). */
val previewEditorSettings: BoundedOpenMap<SimpleEditorViewSettings, Any> = BoundedOpenMap.empty()

fun ElnoviaContext.editorEntityView(editor: EditorEntity, modifier: Modifier = Modifier, settings: BoundedOpenMap<SimpleEditorViewSettings, Any> = previewEditorSettings) =
  layout("Editor", editor.document.text.asString())

/** The same, looking as the small editors' [settings] say. */
@JvmName("editorEntityViewWithSimpleSettings")
fun ElnoviaContext.editorEntityView(editor: EditorEntity, settings: SimpleEditorViewSettings) = editorEntityView(editor)

