// Stand-in for the host's editor: an editor in an edit session that stands for an editor entity.
package fleet.frontend.editor

import andel.editor.MutableEditor
import fleet.common.document.EditorEntity

interface DbMutableEditor : MutableEditor {
  val dbEditor: EditorEntity
  override val document: DbMutableDocument
}
