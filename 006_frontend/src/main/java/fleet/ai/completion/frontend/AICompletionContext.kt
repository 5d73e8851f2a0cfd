/*
 * Holds features of the caret's line and its neighbouring lines for a completion request. create
 * derives them from the whole text and a caret offset: it splits the text on newlines, hands the
 * caret's line and column to LineCharacteristics for the in-line features, and counts blank lines
 * and the next non-blank line's length above and below.
 */
package fleet.ai.completion.frontend

/**
 * Caret features of a completion request, reported with its outcome. Lines and columns count from 0.
 */
data class AICompletionContext(
  val languageId: String?,
  val lineNumber: Int,
  val columnNumber: Int,
  val symbolsInLineBeforeCaret: Int,
  val symbolsInLineAfterCaret: Int,
  val isWhiteSpaceBeforeCaret: Boolean?,
  val isWhiteSpaceAfterCaret: Boolean?,
  val nonSpaceSymbolBeforeCaret: LineCharacteristics.CharCategory?,
  val nonSpaceSymbolAfterCaret: LineCharacteristics.CharCategory?,
  val previousEmptyLinesCount: Int,
  val previousNonEmptyLineLength: Int?,
  val followingEmptyLinesCount: Int,
  val followingNonEmptyLineLength: Int?,
  val fileLinesCount: Int,
  val parentsPsiClasses: List<String?>?,
) {
  companion object {
    /**
     * Features of [text] with the caret at [offset]; [parents] are the syntax node types around the caret, innermost first.
     */
    fun create(languageId: String?, text: String, offset: Int, parents: List<String?>?): AICompletionContext {
      // Splitting on '\n' keeps a trailing empty line, so "a\n" gives two lines and fileLinesCount
      // is 2.
      val lines = text.split('\n')
      // offset must lie within 0 and text.length or substring throws. The line number is the count
      // of newlines before offset; in "ab\ncd" at offset 4 it is 1.
      val lineNumber = text.substring(0, offset).count { it == '\n' }
      // Column is the distance from the character after the last newline before offset. With no
      // newline, lastIndexOf gives -1 and the column equals offset. In "ab\ncd" at offset 4 the
      // newline is at 2, so the column is 4 - 3 = 1.
      val columnNumber = offset - (text.lastIndexOf('\n', offset - 1) + 1)
      val line = LineCharacteristics.create(lines[lineNumber], columnNumber)
      // Lines above the caret, nearest first, so takeWhile counts the blank lines directly above
      // it.
      val before = lines.subList(0, lineNumber).asReversed()
      val after = lines.subList(lineNumber + 1, lines.size)
      return AICompletionContext(
        languageId = languageId,
        lineNumber = lineNumber,
        columnNumber = columnNumber,
        symbolsInLineBeforeCaret = line.symbolsInLineBeforeCaret,
        symbolsInLineAfterCaret = line.symbolsInLineAfterCaret,
        isWhiteSpaceBeforeCaret = line.isWhiteSpaceBeforeCaret,
        isWhiteSpaceAfterCaret = line.isWhiteSpaceAfterCaret,
        nonSpaceSymbolBeforeCaret = line.nonSpaceSymbolBeforeCaret,
        nonSpaceSymbolAfterCaret = line.nonSpaceSymbolAfterCaret,
        previousEmptyLinesCount = before.takeWhile { it.isBlank() }.size,
        previousNonEmptyLineLength = before.firstOrNull { it.isNotBlank() }?.trim()?.length,
        followingEmptyLinesCount = after.takeWhile { it.isBlank() }.size,
        followingNonEmptyLineLength = after.firstOrNull { it.isNotBlank() }?.trim()?.length,
        fileLinesCount = lines.size,
        parentsPsiClasses = parents,
      )
    }
  }
}
