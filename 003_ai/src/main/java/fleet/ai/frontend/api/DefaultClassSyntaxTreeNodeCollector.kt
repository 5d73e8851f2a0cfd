package fleet.ai.frontend.api

import andel.text.Text
import andel.text.charSequence
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants

/**
 * A class: its declaration up to the first of [bodyStartTokens], then the outline of its body.
 */
class DefaultClassSyntaxTreeNodeCollector<T>(
  private val collector: SyntaxTreeContextCollector<T>,
  matchingElements: List<T>,
  private val bodyStartTokens: List<T>,
) : AbstractSyntaxTreeNodeCollector<T>(matchingElements) {
  override fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode =
    SyntaxTreeNode.Class(declaration(node, text, bodyStartTokens), collector.collect(node, text), node.startOffset, node.endOffset)
}

/**
 * The node's text up to and with the first token of [bodyStartTokens] in it, the indentation of
 * its first line before it; the whole text when it has none.
 */
internal fun <T> AbstractSyntaxTreeNodeCollector<T>.declaration(node: SyntaxNode, text: Text, bodyStartTokens: List<T>): String {
  val end = node.descendants().firstOrNull { descendant -> descendant !== node && bodyStartTokens.any { it == descendant.type } }?.endOffset ?: node.endOffset
  return getLeftIndent(text.view().charSequence(), node.startOffset.toInt()) + text.slice(node.startOffset, end)
}
