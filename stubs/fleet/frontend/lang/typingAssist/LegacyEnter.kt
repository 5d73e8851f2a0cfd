// Stand-in for the host's common typing assists (fleet.frontend.lang.typingAssist): the plain Enter, a line break at the caret.
package fleet.frontend.lang.typingAssist

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation

/** Puts a line break at the caret and the caret after it. */
suspend fun TransientEditor.legacyEnterHandler() {
  val offset = currentCaret.offset
  document.edit(Operation.insertAt(offset, "\n", document.text.charCount))
  multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(offset + 1))))
}
