package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import valvoRo.FormatterUtils
import valvoRo.TextContent
import valvoRo.isToken

/**
 * The token after node: a composite node's first token, or the token that follows a token.
 */
fun nextToken(node: SyntaxNode): SyntaxNode? {
  if (!node.isToken)
    return generateSequence(node) { it.firstChild() }.last()
  var current: SyntaxNode? = node
  while (current != null) {
    val next = current.nextSibling()
    if (next != null)
      return generateSequence(next) { it.firstChild() }.last()
    current = current.parent()
  }
  return null
}

/**
 * The token before node.
 */
fun prevToken(node: SyntaxNode): SyntaxNode? {
  var current: SyntaxNode? = node
  while (current != null) {
    val prev = current.prevSibling()
    if (prev != null)
      return prev.lastLeaf()
    current = current.parent()
  }
  return null
}

/**
 * True when only spaces stand between the text's start or a line break and this token.
 */
fun SyntaxNode.startsFromNewLine(parserSpecific: IndentParserSpecific): Boolean {
  var prev = prevToken(this)
  while (prev != null && parserSpecific.isSpace(prev))
    prev = prevToken(prev)
  return prev == null || parserSpecific.isNewLine(prev)
}

/**
 * The lines a block rule indents: from the open node's line, or the first line not yet indented,
 * to the last line the region covers.
 */
fun getRegionLineRange(rule: IndentingRule, text: TextContent, openNode: SyntaxNode, exitNode: SyntaxNode?, lastIndentedLine: Long): LongRange {
  val first = maxOf(text.lineNumber(openNode.startOffset), lastIndentedLine + 1)
  return first..FormatterUtils.lastApplyingLineOfRegion(rule.endsInclusive, text, openNode, exitNode)
}

/**
 * The visual column of position in the line, with tabs reaching the next tab stop.
 */
fun getColumnNumber(settings: IndentingEditorSettings, content: CharSequence, position: Long): Long {
  var column = 0L
  for (i in 0 until minOf(position, content.length.toLong()).toInt()) {
    column = if (content[i] == '\t') (column / settings.tabSize + 1) * settings.tabSize else column + 1
  }
  return column
}

/**
 * The width of the line's leading spaces and tabs.
 */
fun getAbsoluteIndentSizeForLine(settings: IndentingEditorSettings, line: TextContent.Line): Int {
  val content = line.content
  val end = content.indexOfFirst { it != ' ' && it != '\t' }.let { if (it < 0) content.length else it }
  return getColumnNumber(settings, content, end.toLong()).toInt()
}

fun getIndentString(settings: IndentingEditorSettings, indent: Int): String =
  if (settings.useTabs) "\t".repeat(indent / settings.tabSize) + " ".repeat(indent % settings.tabSize)
  else " ".repeat(indent)
