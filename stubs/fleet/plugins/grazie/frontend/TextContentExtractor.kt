// Stand-in for the host's grammar checking (fleet.plugins.grazie.frontend.TextContentExtractor): what a language gives the checker for a node.
package fleet.plugins.grazie.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface TextContentExtractor {
  /** The text of [root] to check; null where the node holds none. */
  suspend fun collectTextContent(root: SyntaxNode): TextContent?

  companion object {
    /**
     * The range from the first to the last of the siblings of [node] that are [similar] to it, going
     * both ways over nothing but [separator]s.
     */
    fun findCloseSimilarSiblings(node: SyntaxNode, separator: (SyntaxNode) -> Boolean, similar: (SyntaxNode) -> Boolean): TextRange {
      fun furthest(step: (SyntaxNode) -> SyntaxNode?): SyntaxNode {
        var result = node
        var current = step(node)
        while (current != null && (separator(current) || similar(current))) {
          if (similar(current)) result = current
          current = step(current)
        }
        return result
      }
      return TextRange(furthest { it.prevSibling() }.startOffset, furthest { it.nextSibling() }.endOffset)
    }
  }
}
