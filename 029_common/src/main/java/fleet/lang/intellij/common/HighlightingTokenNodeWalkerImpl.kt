/*
 * Presents one highlighting token as a childless syntax node under the leaf it splits; moving to a
 * sibling makes a new node for the neighbouring index, so nodes are light views over the shared
 * token list.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * The leaf for the highlighting token at [index] among the tokens that split [parent]; its siblings
 * are the tokens before and after it.
 */
internal class HighlightingTokenNodeWalkerImpl(
  private val parent: SyntaxNode,
  private val tokens: List<HighlightingToken>,
  private val index: Int,
) : SyntaxNode {
  private val token get() = tokens[index]

  override val type: Any get() = token.type
  override val startOffset: Long get() = token.start
  override val endOffset: Long get() = token.end
  /**
   * Token offsets are in the whole text, so they are shifted by the parent's start; e.g. a parent
   * at 100 and a token 104 to 107 give parent.text chars 4 to 7.
   */
  override val text: CharSequence
    get() = parent.text.subSequence((token.start - parent.startOffset).toInt(), (token.end - parent.startOffset).toInt())
  override val errorMessage: String? get() = null
  override val language: Any? get() = token.type.language

  override fun parent(): SyntaxNode = parent
  override fun firstChild(): SyntaxNode? = null
  override fun lastChild(): SyntaxNode? = null
  override fun nextSibling(): SyntaxNode? = if (index + 1 < tokens.size) HighlightingTokenNodeWalkerImpl(parent, tokens, index + 1) else null
  override fun prevSibling(): SyntaxNode? = if (index > 0) HighlightingTokenNodeWalkerImpl(parent, tokens, index - 1) else null
  override fun childByOffset(offset: Long): SyntaxNode? = null

  /**
   * Equal nodes need the same parent, token list and index; hashCode uses only parent and index,
   * which stays consistent with this.
   */
  override fun equals(other: Any?): Boolean =
    other is HighlightingTokenNodeWalkerImpl && other.parent == parent && other.tokens == tokens && other.index == index
  override fun hashCode(): Int = parent.hashCode() * 31 + index
  override fun toString(): String = "$type"
}
