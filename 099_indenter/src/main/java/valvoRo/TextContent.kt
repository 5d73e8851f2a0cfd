package valvoRo

/**
 * The text being indented, read by lines. Lines are separated by '\n', so a text ending with one has
 * an empty last line.
 */
class TextContent(val text: CharSequence) {
  /**
   * One line without its separator.
   */
  class Line(val content: CharSequence)

  private val lineStarts: LongArray =
    (listOf(0L) + text.indices.filter { text[it] == '\n' }.map { it + 1L }).toLongArray()

  fun linesCount(): Long = lineStarts.size.toLong()

  /**
   * The line holding offset; the text's end belongs to the last line.
   */
  fun lineNumber(offset: Long): Long {
    val i = lineStarts.binarySearch(offset)
    return (if (i >= 0) i else -i - 2).toLong()
  }

  fun lineStartOffset(lineNumber: Long): Long = lineStarts[lineNumber.toInt()]

  fun line(lineNumber: Long): Line {
    val end = if (lineNumber + 1 < linesCount()) lineStartOffset(lineNumber + 1) - 1 else text.length.toLong()
    return Line(text.subSequence(lineStartOffset(lineNumber).toInt(), end.toInt()))
  }
}
