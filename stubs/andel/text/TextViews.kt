// Stand-in for the host editor's functions on texts, views and ranges (andel.text).
package andel.text

typealias LineNumber = Int

fun getLine(line: Int): LineNumber = line

fun TextView.charSequence(): CharSequence = string

fun TextView.charSequence(range: TextRange): CharSequence = string.subSequence(range.start.toInt(), range.end.toInt())

fun TextView.charSequence(from: Long, to: Long): CharSequence = string.subSequence(from.toInt(), to.toInt())

fun TextView.textLines(): TextLines = TextLines(this)

/** The same; the lines here never hold their separator, whatever [includeLineSeparators] says. */
fun TextView.textLines(includeLineSeparators: Boolean): TextLines = TextLines(this)

fun TextView.textLine(line: LineNumber): TextLine = TextLine(this, line.toLong())

fun TextView.textLineAtOffset(offset: Int): TextLine = TextLine(this, lineAt(offset).toLong())

/** The same; the lines here always hold their leading whitespace, whatever [includeWhitespace] says. */
fun TextView.textLineAtOffset(offset: Int, includeWhitespace: Boolean): TextLine = textLineAtOffset(offset)

/** The line's end before its '\n', or after it when [includeLineSeparator] is set and the line has one. */
fun TextView.lineEndOffset(line: LineNumber, includeLineSeparator: Boolean = false): Int =
  if (line + 1 < lineCount) lineStartOffset(line + 1) - (if (includeLineSeparator) 0 else 1) else charCount

fun TextRange.isNotEmpty(): Boolean = !isEmpty()

fun TextRange.shift(delta: Long): TextRange = TextRange(start + delta, end + delta)
