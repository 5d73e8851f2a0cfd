package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * What the indenter needs to know of one language's tree.
 */
interface IndentParserSpecific {
  /**
   * The node whose tokens the session walks to indent the range.
   */
  fun getBaseNode(root: SyntaxNode, offsetRange: LongRange): SyntaxNode

  fun isNewLine(node: SyntaxNode): Boolean

  fun isSpace(node: SyntaxNode): Boolean
}
