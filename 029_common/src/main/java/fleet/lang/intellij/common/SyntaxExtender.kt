package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Gives highlighting the tokens within a leaf of the tree; an empty list leaves the leaf as it is.
 */
fun interface SyntaxExtender {
  fun tokens(leaf: SyntaxNode): List<HighlightingToken>
}

val SyntaxNode.elementType
  get() = this.type as IElementType

fun highlightingTokenNodeWalker(parent: SyntaxNode, tokens: List<HighlightingToken>, index: Int)
  : SyntaxNode {
    // The walker gets tokens ordered by start, and the stable sort keeps tied tokens in input
    // order.
    val sortedTokens = tokens.sortedBy { it.start }
    return HighlightingTokenNodeWalkerImpl(parent, sortedTokens, index)
  }
