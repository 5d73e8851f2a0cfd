package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/** A read-only editor of what [buffer] holds now: the dumped focus tree. */
internal fun testTreeEditorState(buffer: StringBuilder): SimpleEditorState =
  simpleEditor(Text.fromString(buffer.toString()), editable = false)
