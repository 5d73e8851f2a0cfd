// Stand-in for the host's editor: the editing view of an editor entity in a change; its text and carets are written back when done.
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.MultiCaret
import andel.editor.MutableDocument
import andel.editor.TransientEditor
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

class EntityEditor(private val editor: EditorEntity, private val changeScope: ChangeScope) : TransientEditor, DbMutableEditor {
  override val document: DbMutableDocument = DbMutableDocument(editor.document)
  override val dbEditor: EditorEntity get() = editor
  private var carets: List<Caret> = editor.multiCaret.carets

  override val multiCaret: MultiCaret get() = MultiCaret(carets) { carets = it }
  override val currentCaret: Caret get() = carets.first()

  override suspend fun commitEdits() = write()

  /** Writes the edited text to the document and the carets to the editor. */
  fun write() = with(changeScope) {
    editor.document[DocumentEntity.textAttr] = document.text
    setCarets(editor, carets)
  }
}
