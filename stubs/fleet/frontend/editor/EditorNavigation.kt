// Stand-in for the host's editor: moves an editor's caret to an offset of its document (the host also scrolls there; nothing is drawn here).
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

/** Puts the editor's one caret at [offset]. */
fun EditorEntity.navigate(changeScope: ChangeScope, offset: Long) {
  changeScope.setCarets(this, listOf(Caret(CaretPosition(offset))))
}
