// Stand-in for the host editor's lines (andel.lines): the laid-out lines of a document, found by height, offset or index.
package andel.lines

interface LinesLayout {
  fun line(top: LineBasedHeight): Line
  fun line(offset: Long): Line
  fun linesCount(): Long
  fun lines(from: Long): Sequence<Line>
  fun nth(lineId: Long): Line
  fun preferredWidth(): Float
  fun linesHeight(): LineBasedHeight
}
