// Stand-in for the host's editor views: the model and the drawing data of an editor entity's editor component.
package fleet.frontend.ui.editor

import andel.editor.MutableEditor
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.editor.EditorData
import fleet.common.document.EditorEntity
import fleet.compose.theme.Theme
import fleet.frontend.editor.DbMutableDocument
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

/** The model of [editor]'s component, editing its document ([withLsp]: whether a language server serves it; none here). */
fun editorModel(editor: EditorEntity, pluginScope: PluginScope, withLsp: Boolean = true): EditorModel {
  val document = DbMutableDocument(editor.document)
  return EditorModel(object : MutableEditor {
    override val document = document
  })
}

/** What [editor]'s component is drawn with. */
fun ElnoviaContext.editorData(
  editor: EditorEntity,
  theme: Theme,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  softWrapBuilder: ParagraphSoftWrapBuilder?,
): EditorData = EditorData(editor, theme, settings, softWrapBuilder)
