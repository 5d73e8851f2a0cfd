// Stand-in for the host editor's carets (andel.editor.MultiCaret): the carets of an editor, the primary one first.
package andel.editor

data class MultiCaret(val carets: List<Caret>) {
  val primaryCaret: Caret get() = carets.first()

  private var onMove: (List<Caret>) -> Unit = {}

  /** The carets of an editor that [onMove] puts elsewhere when they are moved. */
  constructor(carets: List<Caret>, onMove: (List<Caret>) -> Unit) : this(carets) {
    this.onMove = onMove
  }

  /** Puts the editor's carets where [carets] are. */
  fun moveCarets(carets: List<Caret>) = onMove(carets)
}
