package fleet.lang.intellij.common

import fleet.com.intellij.lexer.LexerPosition

/**
 * A lexer position: the start of the current token and the lexer state there.
 */
internal class LexPos(private val offset: Int, private val state: Int) : LexerPosition {
  override fun getOffset(): Int = offset

  override fun getState(): Int = state
}
