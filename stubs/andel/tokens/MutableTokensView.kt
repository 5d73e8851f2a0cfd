// Stand-in for the host editor's editable view of a token store (andel.tokens.MutableTokensView).
package andel.tokens

class MutableTokensView<T>(private var current: Tokens<T>) {
  val charCount: Int get() = current.charCount
  val tokenCount: Int get() = current.tokenCount

  fun tokens(): Tokens<T> = current

  fun tokenStart(index: Int): Int = current.start(index)
  fun tokenEnd(index: Int): Int = current.start(index + 1)
  fun tokenType(index: Int): T = current.list[index].type
  fun tokenIndexAtOffset(offset: Int): Int = current.indexAtOffset(offset)
  fun isRestartable(index: Int): Boolean = current.list[index].isRestartable
  fun isEdited(index: Int): Boolean = current.list[index].isEdited

  /** Puts [tokens] in place of the tokens from [from] up to [to]. */
  fun replaceTokens(from: Int, to: Int, tokens: List<Token2<T>>) {
    current = Tokens(current.list.subList(0, from) + tokens + current.list.subList(to, current.list.size))
  }
}
