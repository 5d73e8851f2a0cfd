// Stand-in for the host editor's lines (andel.lines): the height of an interline in hundredths of a line.
package andel.lines

data class LineBasedHeight(val ratio: Long) {
  companion object {
    /** The height of one line. */
    val ONE_LINE = LineBasedHeight(100)

    /** No height. */
    val ZERO = LineBasedHeight(0)
  }
}
