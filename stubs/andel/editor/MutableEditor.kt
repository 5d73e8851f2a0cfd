// Stand-in for the host editor's editor over a document (andel.editor.MutableEditor).
package andel.editor

interface MutableEditor {
  val document: MutableDocument
}
