// Stand-in for the host editor's state of a small editor that a view shows (andel.editor.SimpleEditorState): its document and whether it may be edited.
package andel.editor

class SimpleEditorState(override val document: MutableDocument, val editable: Boolean = true) : MutableEditor {
  val editorLayout: EditorLayout get() = EditorLayout(document)
}
