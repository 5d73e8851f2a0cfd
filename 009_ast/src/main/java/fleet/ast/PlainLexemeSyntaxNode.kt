/*
 * Syntax node for one token in a flat token list under a single root. It holds only the token
 * store, the full text and an index, and it builds parent and sibling nodes on request, at index
 * plus or minus one. Tokens never have children.
 */
package fleet.ast

import andel.text.Text
import andel.tokens.TokensView

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.hash

/**
 * The token at index of a flat RootLexemeSyntaxNode; rootType is the root's type.
 */
internal class PlainLexemeSyntaxNode(
  val lexemeStore: TokensView<Any>,
  val fullText: Text,
  val index: Int,
  val rootType: Any,
) : SyntaxNode {

  override val type: Any
    get() = lexemeStore.tokenType(index)

  /**
   * Converts the whole text to a string, then cuts out the token's range.
   */
  override val text: CharSequence
    get() = fullText.asString().subSequence(lexemeStore.tokenStart(index), lexemeStore.tokenEnd(index))

  override val startOffset: Long
    get() = lexemeStore.tokenStart(index).toLong()

  override val endOffset: Long
    get() = lexemeStore.tokenEnd(index).toLong()

  /**
   * A new root object on each call, sharing the same store, text and root type.
   */
  override fun parent(): SyntaxNode = RootLexemeSyntaxNode(lexemeStore, fullText, rootType)

  override fun firstChild(): SyntaxNode? = null

  override fun lastChild(): SyntaxNode? = null

  /**
   * The last index, tokenCount minus one, has no next sibling; index 0 has no previous one.
   */
  override fun nextSibling(): SyntaxNode? =
    if (index + 1 < lexemeStore.tokenCount) PlainLexemeSyntaxNode(lexemeStore, fullText, index + 1, rootType) else null

  override fun prevSibling(): SyntaxNode? =
    if (index > 0) PlainLexemeSyntaxNode(lexemeStore, fullText, index - 1, rootType) else null

  override fun childByOffset(offset: Long): SyntaxNode? = null

  override val errorMessage: String?
    get() = null
  override val language: Any?
    get() = null

  override fun equals(other: Any?): Boolean =
    other is PlainLexemeSyntaxNode && other.fullText == fullText && other.index == index && other.rootType == rootType

  override fun hashCode(): Int = hash(fullText, index, rootType)

  override fun toString(): String = "$type"
}
