// Stand-in for the host editor's caret (andel.editor.Caret).
package andel.editor

import andel.text.TextRange

data class Caret(val position: CaretPosition) {
  val offset: Long get() = position.offset

  /** The text the caret selects, empty at the caret where none is selected. */
  val selection: TextRange get() = TextRange(position.selectionStart, position.selectionEnd)

  fun hasSelection(): Boolean = position.selectionStart != position.selectionEnd

  /** This caret at [position]. */
  fun move(position: CaretPosition): Caret = copy(position = position)
}
