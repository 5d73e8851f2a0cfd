// Stand-in for the host editor's layout of an editor's document: here, only its lines.
package andel.editor

class EditorLayout(val document: MutableDocument) {
  val linesCache: LinesCache get() = LinesCache(document)
}
