// Stand-in for the host's language support (fleet.frontend.lang.aspects): the first leaf from a leaf rightwards that is no whitespace.
package fleet.frontend.lang.aspects

import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** This leaf or the first leaf right of it whose type [whitespaces] does not name as whitespace; null where none is left. */
fun SyntaxNode.leafRightSkipWhitespaces(whitespaces: NodeAspectMap<WhitespaceNodeAspect>): SyntaxNode? {
  fun firstLeaf(node: SyntaxNode): SyntaxNode = generateSequence(node) { it.firstChild() }.last()
  fun nextLeaf(leaf: SyntaxNode): SyntaxNode? = generateSequence(leaf) { it.parent() }.firstNotNullOfOrNull { it.nextSibling() }?.let(::firstLeaf)
  return generateSequence(this, ::nextLeaf).firstOrNull { it.type !is WhitespaceNodeAspect && whitespaces[it.type] == null }
}
