// Stand-in for the host UI toolkit's editor: typing a text as the user would, at every caret of an editor.
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.text.Text

/**
 * Types [text] at each caret of [editor]: a caret's selection is replaced by it, and the caret goes right past it.
 * An editor that keeps no carets gets the text at the end of its document.
 */
fun typeIn(editor: MutableEditor, text: String) {
  val document = editor.document
  val old = document.text.asString()
  val multiCaret = (editor as? TransientEditor)?.multiCaret
  val carets = multiCaret?.carets.orEmpty()
  if (carets.isEmpty()) {
    document.text = Text.fromString(old + text)
    return
  }
  // Each caret replaces its selection (or nothing); carets are taken from the start so each shift adds up.
  val spans = carets.map { caret ->
    val start = minOf(caret.position.selectionStart, caret.position.selectionEnd, caret.offset)
    val end = if (caret.hasSelection()) maxOf(caret.position.selectionStart, caret.position.selectionEnd) else caret.offset
    start.toInt() to end.toInt()
  }
  val order = spans.indices.sortedBy { spans[it].first }
  val out = StringBuilder()
  var at = 0
  val moved = arrayOfNulls<Caret>(carets.size)
  for (i in order) {
    val (start, end) = spans[i]
    if (start < at) continue // overlaps the caret before it; that one typed there already
    out.append(old, at, start).append(text)
    at = end
    moved[i] = Caret(CaretPosition(out.length.toLong()))
  }
  out.append(old, at, old.length)
  document.text = Text.fromString(out.toString())
  multiCaret?.moveCarets(moved.filterNotNull())
}

/** The same, in an edit of the editor. */
@JvmName("typeInto")
fun MutableEditor.typeIn(text: String) = typeIn(this, text)
