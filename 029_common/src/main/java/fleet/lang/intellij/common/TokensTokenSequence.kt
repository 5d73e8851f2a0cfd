/*
 * Exposes a Tokens collection as an ITokenSequence by reading through a mutable view created once
 * from it. Each lexeme index is converted with tokenIndex before the view lookup. lexStart and
 * lexType consult cancellationToken first, so a long scan can be stopped. remap edits the view in
 * place, and tokens() returns its current contents, including those edits.
 */
package fleet.lang.intellij.common

import andel.tokens.MutableTokensView
import andel.tokens.Token2
import andel.tokens.Tokens
import andel.tokens.tokenIndex
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType
import fleet.util.CancellationToken

data class TokensTokenSequence(val tokens: Tokens<IElementType>) : ITokenSequence {
  /**
   * The data class equality and hashCode cover only the tokens constructor property, not this view
   * or cancellationToken.
   */
  val view: MutableTokensView<IElementType> = tokens.mutable()
  var cancellationToken : CancellationToken = CancellationToken.NonCancellable

  fun tokens(): Tokens<IElementType> = view.tokens()

  override fun getLexemeCount(): Int {
    return view.tokenCount
  }

  override fun getTextLength(): Int {
    return view.charCount
  }

  /**
   * The fork is the same object, so a remap or a cancellationToken change made through either
   * reference is seen by both.
   */
  override fun fork(): ITokenSequence {
    return this // shares this instance instead of copying
  }

  override fun lexStart(index: Int): Int {
    cancellationToken.checkCancelled()
    return view.tokenStart(index.tokenIndex)
  }

  override fun lexType(index: Int): IElementType {
    cancellationToken.checkCancelled()
    return view.tokenType(index.tokenIndex)
  }

  override fun lexemeIndexByChar(index: Int): Int {
    return view.tokenIndexAtOffset(index)
  }

  /**
   * Swaps the single token at index for one of equal length that keeps its edited and restartable
   * flags. Offsets and the token count stay unchanged. For example, a token spanning 4..9 becomes
   * a 5-character token of the new type.
   */
  fun remap(index: Int, type: IElementType) {
    val tokenStart = view.tokenStart(index.tokenIndex)
    val tokenEnd = view.tokenEnd(index.tokenIndex)
    val restartable = view.isRestartable(index.tokenIndex)
    val edited = view.isEdited(index.tokenIndex)
    view.replaceTokens(
      index.tokenIndex,
      (index + 1).tokenIndex,
      listOf(
        Token2(
          charCount = tokenEnd - tokenStart,
          type = type,
          isEdited = edited,
          isRestartable = restartable,
        )))
  }
}

fun Tokens<IElementType>.asITokenSequence(): TokensTokenSequence {
  return TokensTokenSequence(this)
}
