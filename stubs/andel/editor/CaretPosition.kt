// Stand-in for the host editor's caret place and selection (andel.editor.CaretPosition).
package andel.editor

data class CaretPosition(val offset: Long, val selectionStart: Long = offset, val selectionEnd: Long = offset) {
  /** A caret at [offset], given as an Int, with no selection. */
  constructor(offset: Int) : this(offset.toLong())
}
