// Stand-in for the host editor's cache of the laid-out lines of a document.
package andel.editor

class LinesCache(private val document: MutableDocument) {
  fun linesCount(): Long = document.text.lineCount.toLong()
}
