// Stand-in for the host editor's editor inside an edit session (andel.editor.TransientEditor).
package andel.editor

interface TransientEditor : MutableEditor {
  val currentCaret: Caret
  val multiCaret: MultiCaret
  suspend fun commitEdits()
}
