/*
 * Turns a matched field node into a Field outline node with its whole text and offsets.
 */
package fleet.ai.frontend.api

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A field: its whole text.
 */
class DefaultFieldSyntaxTreeNodeCollector<T>(matchingElements: List<T>) : AbstractSyntaxTreeNodeCollector<T>(matchingElements) {
  /**
   * No body is cut here, unlike the class and function collectors.
   */
  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode =
    SyntaxTreeNode.Field(text.slice(node.startOffset, node.endOffset), node.startOffset, node.endOffset)
}
