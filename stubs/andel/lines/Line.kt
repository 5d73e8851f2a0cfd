// Stand-in for the host editor's lines (andel.lines): one laid-out line, its index and the height it takes; where it
// starts in the text, how far down it is laid, and what its height is made of (its own visual lines, virtual lines
// added under it, bottom padding and the padding in chars before its text).
package andel.lines

data class Line(
  val lineIdx: Long,
  val totalHeight: LineBasedHeight,
  val lineStartOffset: Long = 0,
  val y: LineBasedHeight = LineBasedHeight(LineBasedHeight.ONE_LINE.ratio * lineIdx),
  val visualLines: LineBasedHeight = totalHeight,
  val virtualLines: LineBasedHeight = LineBasedHeight.ZERO,
  val bottomPadding: LineBasedHeight = LineBasedHeight.ZERO,
  val topCharPadding: Long = 0,
)
