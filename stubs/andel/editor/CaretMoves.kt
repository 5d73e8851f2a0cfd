// Stand-in for the host editor: moving every caret of an editor that is being edited.
package andel.editor

/** Puts each caret where [f] says for it; an editor that keeps no carets is left as it is. */
fun MutableEditor.moveAllCarets(f: (Caret) -> CaretPosition) {
  val multiCaret = (this as? TransientEditor)?.multiCaret ?: return
  multiCaret.moveCarets(multiCaret.carets.map { Caret(f(it)) })
}

/** The carets of the edited editor, the primary one first; an editor that keeps none has none. */
val MutableEditor.carets: List<Caret> get() = (this as? TransientEditor)?.multiCaret?.carets.orEmpty()
