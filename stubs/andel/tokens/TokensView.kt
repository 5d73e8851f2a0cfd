// Stand-in for the host editor's read view of a lexer's tokens (andel.tokens.TokensView).
package andel.tokens

interface TokensView<T> {
  val charCount: Long
  val tokenCount: Int
  fun tokenIndexAtOffset(offset: Int): Int
  fun tokenStart(index: Int): Int
  fun tokenEnd(index: Int): Int
  fun tokenType(index: Int): T
}
