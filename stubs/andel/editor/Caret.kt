// Stand-in for the host editor's caret (andel.editor.Caret).
package andel.editor

data class Caret(val position: CaretPosition) {
  val offset: Long get() = position.offset

  /** This caret at [position]. */
  fun move(position: CaretPosition): Caret = copy(position = position)
}
