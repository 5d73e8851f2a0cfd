// Stand-in for the host's editor: the carets of an editor entity, one at the start of the document until they are put elsewhere.
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaret
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity

val EditorEntity.multiCaret: MultiCaret
  get() = MultiCaret(entity(EditorCaretsEntity.editorAttr, this)?.let { it[EditorCaretsEntity.caretsAttr] } ?: listOf(Caret(CaretPosition(0L))))

/** Puts the carets of [editor] where [carets] are. */
fun ChangeScope.setCarets(editor: EditorEntity, carets: List<Caret>) {
  val entity = entity(EditorCaretsEntity.editorAttr, editor) ?: new(EditorCaretsEntity) { it[EditorCaretsEntity.editorAttr] = editor }
  entity[EditorCaretsEntity.caretsAttr] = carets
}
