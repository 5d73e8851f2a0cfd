/*
 * Extension helpers read an editor's primary-caret selection and its visible text range, returning
 * null when either is absent.
 */
package fleet.ai.frontend.functions

import andel.editor.Caret
import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.common.document.EditorVisibleTextRange
import fleet.frontend.editor.multiCaret

private const val MAX_TOKENS: Int = 6000

// returns null if no selection
internal fun EditorEntity.getSelection(): TextRange? {
  val caret: Caret = multiCaret.primaryCaret
  return caret.selection.takeIf { caret.hasSelection() }
}

internal fun EditorEntity.getVisibleRange(): TextRange? {
  // Ranges are looked up by document, then narrowed to this editor's entry.
  return entities(EditorVisibleTextRange.DocumentAttr, document).firstOrNull { it.editor == this }?.visibleTextRange
}
