// Stand-in for the host's editor: the status bar data of a file opened in an editor, its caret at an offset.
package fleet.frontend.ui.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaret
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.lang.languageOf
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change

/** Opens [address] as a text document in an editor (the one it has, else a new one) with the caret at [caretOffset]. */
suspend fun editorStatusBarData(address: FileAddress, caretOffset: Long): EditorStatusBarData = address.openTextDocument { document ->
  val editor = change { entities(EditorEntity.documentAttr, document).firstOrNull() ?: new(EditorEntity) { it[EditorEntity.documentAttr] = document } }
  EditorStatusBarData(address, editor, MultiCaret(listOf(Caret(CaretPosition(caretOffset)))), languageOf(document))
}
