// Stand-in for the host's frontend editor: a new editor of a document.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

/** An editor of [document] for the current user; [components] are the editor's extra parts, none of which this host adds. */
fun ChangeScope.createEditor(document: DocumentEntity, components: List<Any> = emptyList()): EditorEntity =
  new(EditorEntity) {
    it[EditorEntity.documentAttr] = document
    it[EditorEntity.userAttr] = fleet.frontend.user.currentUser()
  }

/** The same, its carets put at [carets]; with none given, it has one at 0. */
@JvmName("createEditorWithCarets")
fun ChangeScope.createEditor(document: DocumentEntity, carets: List<andel.editor.CaretPosition>): EditorEntity =
  createEditor(document).also { editor -> setCarets(editor, carets.ifEmpty { listOf(andel.editor.CaretPosition(0)) }.map { andel.editor.Caret(it) }) }

