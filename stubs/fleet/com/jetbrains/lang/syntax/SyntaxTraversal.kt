// Stand-in for the host's syntax tree walking functions (fleet.com.jetbrains.lang.syntax).
package fleet.com.jetbrains.lang.syntax

import fleet.com.intellij.psi.tree.IElementType

val SyntaxNode.length: Long
  get() = endOffset - startOffset

fun SyntaxNode.children(): List<SyntaxNode> =
  generateSequence(firstChild()) { it.nextSibling() }.toList()

fun SyntaxNode.ancestors(): Sequence<SyntaxNode> = generateSequence(this) { it.parent() }

fun SyntaxNode.descendants(): Sequence<SyntaxNode> = sequence {
  yield(this@descendants)
  var child = firstChild()
  while (child != null) {
    yieldAll(child.descendants())
    child = child.nextSibling()
  }
}

fun SyntaxNode.lastLeaf(): SyntaxNode? = generateSequence(this) { it.lastChild() }.last()

@JvmName("lastLeafOf")
fun lastLeaf(node: SyntaxNode): SyntaxNode? = node.lastLeaf()

/** This node, then the leaves left of it, nearest first. */
fun SyntaxNode.sequenceLeft(): Sequence<SyntaxNode> = generateSequence(this) { node ->
  generateSequence(node) { it.parent() }.firstNotNullOfOrNull { it.prevSibling() }?.lastLeaf()
}

/** The leaf at [node]'s right edge. */
fun leafRight(node: SyntaxNode): SyntaxNode? = node.lastLeaf()

/** The innermost leaf whose range holds [offset]. */
fun SyntaxNode.leafByOffset(offset: Long): SyntaxNode? {
  if (offset < startOffset || offset >= endOffset) return null
  var node: SyntaxNode = this
  while (true) {
    node = node.childByOffset(offset) ?: return node
  }
}

/** The first child that [p] accepts. */
fun SyntaxNode.findFirstChild(p: (SyntaxNode) -> Boolean): SyntaxNode? = children().firstOrNull(p)

/** The first child of [type]. */
fun SyntaxNode.findFirstChild(type: IElementType): SyntaxNode? = findFirstChild { it.type == type }

/** The nodes whose range holds [offset], from this one down to the innermost. */
fun SyntaxNode.descendantsByOffset(offset: Long): Sequence<SyntaxNode> =
  generateSequence(takeIf { offset in startOffset..endOffset }) { it.childByOffset(offset) }
