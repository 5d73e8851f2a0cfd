package valvoRo

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object FormatterUtils {
  /**
   * The last line whose indent a region decides. Without an end node that is the text's last line.
   * An inclusive end covers the end node's last line; an exclusive end stops before the end node's
   * line when the end node opens that line, and covers it otherwise.
   */
  fun lastApplyingLineOfRegion(endsInclusive: Boolean, text: TextContent, enterNode: SyntaxNode, endNode: SyntaxNode?): Long {
    if (endNode == null)
      return text.linesCount() - 1
    val enterLine = text.lineNumber(enterNode.startOffset)
    val line = if (endsInclusive) {
      text.lineNumber(maxOf(endNode.startOffset, endNode.endOffset - 1))
    } else {
      val endLine = text.lineNumber(endNode.startOffset)
      val before = text.text.subSequence(text.lineStartOffset(endLine).toInt(), endNode.startOffset.toInt())
      if (before.isBlank()) endLine - 1 else endLine
    }
    return maxOf(line, enterLine)
  }
}
