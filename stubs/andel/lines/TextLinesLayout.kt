// Stand-in for the host editor's lines (andel.lines): a text laid out with no soft wraps, folds or inlays, one line a text line.
package andel.lines

import andel.text.Text

class TextLinesLayout(private val text: Text) : LinesLayout {
  private val lineStarts: List<Long> =
    listOf(0L) + text.asString().withIndex().filter { it.value == '\n' }.map { it.index + 1L }

  override fun line(top: LineBasedHeight): Line = nth(top.ratio / LineBasedHeight.ONE_LINE.ratio)
  override fun line(offset: Long): Line = nth(lineStarts.indexOfLast { it <= offset }.toLong())
  override fun linesCount(): Long = lineStarts.size.toLong()
  override fun lines(from: Long): Sequence<Line> = (from until linesCount()).asSequence().map(::nth)
  override fun nth(lineId: Long): Line = lineId.coerceIn(0, linesCount() - 1).let { Line(it, LineBasedHeight.ONE_LINE, lineStarts[it.toInt()]) }
  override fun preferredWidth(): Float = text.asString().lines().maxOf { it.length }.toFloat()
  override fun linesHeight(): LineBasedHeight = LineBasedHeight(LineBasedHeight.ONE_LINE.ratio * linesCount())
}
