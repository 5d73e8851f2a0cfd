/*
 * Implements LinesLayout over a single Line: every lookup by height, offset or index returns that
 * same line whatever the argument, the count is one, and the total height is one line.
 */
package fleet.frontend.stickyLinesView

import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout

/** Layout made of a single line */
internal data class SingleLineLayout(private val line: Line, private val preferredWidth: Float): LinesLayout {
  override fun line(top: LineBasedHeight): Line {
    return line
  }

  override fun line(offset: Long): Line {
    return line
  }

  override fun linesCount(): Long {
    return 1L
  }

  /**
   * The from argument is ignored, so the sequence always holds the one line.
   */
  override fun lines(from: Long): kotlin.sequences.Sequence<Line> {
    return sequenceOf(line)
  }

  override fun nth(lineId: Long): Line {
    return line
  }

  override fun preferredWidth(): Float {
    return this.preferredWidth
  }

  override fun linesHeight(): LineBasedHeight {
    return LineBasedHeight.ONE_LINE
  }
}
