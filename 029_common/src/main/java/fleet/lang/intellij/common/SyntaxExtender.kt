package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

val SyntaxNode.elementType
  get() = this.type as IElementType

fun highlightingTokenNodeWalker(parent: SyntaxNode, tokens: List<HighlightingToken>, index: Int)
  : SyntaxNode {
    // The walker gets tokens ordered by start, and the stable sort keeps tied tokens in input
    // order.
    val sortedTokens = tokens.sortedBy { it.start }
    return HighlightingTokenNodeWalkerImpl(parent, sortedTokens, index)
  }
