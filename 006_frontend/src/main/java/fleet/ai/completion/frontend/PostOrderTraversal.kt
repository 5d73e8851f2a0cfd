package fleet.ai.completion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * [start] and every node left of it, children before their parent, right to left: the post-order of the tree read from
 * its right end.
 */
internal fun postOrderTraversalLeft(start: SyntaxNode): Sequence<SyntaxNode> = sequence {
  var node: SyntaxNode? = start
  while (node != null) {
    yield(node)
    val previous = node.prevSibling()
    node = if (previous != null) generateSequence(previous) { it.lastChild() }.last() else node.parent()
  }
}
