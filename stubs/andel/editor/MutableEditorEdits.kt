// Stand-in for the host editor's edits: replacing a document's whole text, emptying an editor, and putting its caret.
package andel.editor

import andel.text.Text

fun MutableDocument.replaceAll(text: String) {
  this.text = Text.fromString(text)
}

/** Puts the editor's one caret at [offset]; an editor without carets keeps none. */
fun MutableEditor.setCaretAtOffset(offset: Long) {
  (this as? TransientEditor)?.multiCaret?.moveCarets(listOf(Caret(CaretPosition(offset))))
}

fun MutableEditor.setCaretAtOffset(offset: Int) = setCaretAtOffset(offset.toLong())

/** The same, with the text from [selectionStart] to [selectionEnd] selected (this host keeps no selection). */
fun MutableEditor.setCaretAtOffset(offset: Long, selectionStart: Long, selectionEnd: Long) = setCaretAtOffset(offset)

fun MutableEditor.setCaretAtOffset(offset: Int, selectionStart: Int, selectionEnd: Int) =
  setCaretAtOffset(offset.toLong(), selectionStart.toLong(), selectionEnd.toLong())

/** Empties the editor's document and puts the caret at its start. */
fun MutableEditor.clear() {
  document.replaceAll("")
  setCaretAtOffset(0L)
}
