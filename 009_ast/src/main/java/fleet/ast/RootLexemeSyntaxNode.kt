/*
 * Builds a flat syntax tree over a token list. The root spans the whole text, and its children are
 * leaves, one per token, created on demand as PlainLexemeSyntaxNode either by token index or by
 * the token at a character offset. The root has no parent, siblings, error or language, and every
 * child gets the root's type.
 */
package fleet.ast

import andel.text.Text
import andel.text.charSequence
import andel.tokens.TokensView

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.hash

internal class RootLexemeSyntaxNode(
  val lexemeStore: TokensView<Any>,
  val fullText: Text,
  override val type: Any,
) : SyntaxNode {

  override val text: CharSequence
    get() = fullText.view().charSequence()

  override val startOffset: Long
    get() = 0L

  override val endOffset: Long
    get() = lexemeStore.charCount

  override fun parent(): SyntaxNode? {
    return null
  }

  override fun firstChild(): SyntaxNode? {
    return childByIndex(0)
  }

  override fun lastChild(): SyntaxNode? {
    // With zero tokens the index is -1, which fails the range check in childByIndex and gives
    // null.
    return childByIndex(lexemeStore.tokenCount - 1)
  }

  override fun nextSibling(): SyntaxNode? {
    return null
  }

  override fun prevSibling(): SyntaxNode? {
    return null
  }

  override fun childByOffset(offset: Long): SyntaxNode? {
    // The range is half-open: with charCount 10, offset 9 finds a token and offset 10 returns
    // null.
    return if (0L <= offset && offset < lexemeStore.charCount) {
      PlainLexemeSyntaxNode(
        lexemeStore,
        fullText,
        lexemeStore.tokenIndexAtOffset(offset.toInt()),
        type
      )
    }
    else {
      null
    }
  }

  private fun childByIndex(n: Int): SyntaxNode? {
    return if (0 <= n && n < lexemeStore.tokenCount) {
      PlainLexemeSyntaxNode(lexemeStore, fullText, n, type)
    }
    else {
      null
    }
  }

  override val errorMessage: String?
    get() = null
  override val language: Any?
    get() = null

  /**
   * Equality and hashCode both ignore lexemeStore, so two roots with equal text and type match.
   */
  override fun equals(other: Any?): Boolean {
    return other is RootLexemeSyntaxNode && other.fullText == fullText && other.type == type
  }

  override fun hashCode(): Int {
    return hash(fullText, type)
  }

  override fun toString(): String {
    return "$type (root) "
  }
}
