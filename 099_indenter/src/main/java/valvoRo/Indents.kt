package valvoRo

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.indenter.IndentingEditorSettings
import valvoRo.indenter.getAbsoluteIndentSizeForLine

/**
 * The width of one indent step.
 */
fun getAbsoluteIndentSize(settings: IndentingEditorSettings): Long = settings.indentSize.toLong()

/**
 * The width of the existing indent of the line where node starts.
 */
fun getAbsoluteIndentSize(node: SyntaxNode, text: TextContent, settings: IndentingEditorSettings): Long =
  getAbsoluteIndentSizeForLine(settings, text.line(text.lineNumber(node.startOffset))).toLong()
