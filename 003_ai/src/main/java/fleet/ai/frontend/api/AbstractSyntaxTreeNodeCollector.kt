package fleet.ai.frontend.api

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

abstract class AbstractSyntaxTreeNodeCollector<T>(
  // children nodes which type matches current collector
  val matchingElements: List<T>
) {
  /**
   * collect tree structure from given AST node.
   * implementation of this method is language-specific
   */
  abstract fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode

  /**
   * returns the whitespace preceding [offset] on the same line
   */
  fun getLeftIndent(text: CharSequence, offset: Int): String {
    var startOffset = offset
    // Walks left over spaces and tabs, stopping at the text start or a newline. For "foo\n  bar"
    // at offset 6 this gives two spaces; a non-blank preceding character gives "".
    while (startOffset > 0
           && text[startOffset - 1].isWhitespace()
           && text[startOffset - 1] != '\n'
    ) {
      startOffset--
    }

    return text.subSequence(startOffset, offset).toString()
  }
}
