// Stand-in for the host editor's laid-out lines of a document: here, how many lines there are.
package andel.editor

class LinesLayout(val linesCount: Long)
