package fleet.ai.frontend.api

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A function: its declaration up to the first of [bodyStartTokens], without its body.
 */
class DefaultFunctionSyntaxTreeNodeCollector<T>(
  matchingElements: List<T>,
  private val bodyStartTokens: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(matchingElements) {
  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode =
    SyntaxTreeNode.Function(declaration(node, text, bodyStartTokens), node.startOffset, node.endOffset)
}
