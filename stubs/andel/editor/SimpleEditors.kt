// Stand-in for the host editor's small editors (andel.editor): making one, and editing its document.
package andel.editor

import andel.text.Text
import andel.text.TextRange

fun simpleEditor(
  text: Text = Text.fromString(""),
  editable: Boolean = true,
  selectable: Boolean = true,
  focusable: Boolean = true,
): SimpleEditorState = SimpleEditorState(MutableDocument(text), editable)

/** The same, with or without the line under the cursor marked (nothing is drawn here). */
fun simpleEditor(text: Text = Text.fromString(""), showCursorLine: Boolean): SimpleEditorState = simpleEditor(text)

/** A copy of the state whose document [f] has edited. */
fun SimpleEditorState.mutate(f: MutableEditor.() -> Unit): SimpleEditorState =
  SimpleEditorState(MutableDocument(document.text, document.meta), editable).also { it.f() }

/** Puts [replacement] where [range] is. */
fun MutableDocument.replaceRange(range: TextRange, replacement: String) {
  val old = text.asString()
  text = Text.fromString(old.substring(0, range.start.toInt()) + replacement + old.substring(range.end.toInt()))
}

/** A small editor of [newValue], its lines wrapped where [lineWrappingMode] says so (the stand-in lays no lines out). */
fun simpleEditor(newValue: Text, lineWrappingMode: Boolean?): SimpleEditorState = simpleEditor(newValue)

