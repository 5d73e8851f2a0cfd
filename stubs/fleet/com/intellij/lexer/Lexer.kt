// Stand-in for the host's language-parsing kit (fleet.com.intellij.lexer.Lexer): splits a buffer into typed tokens, one at a time.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.tree.IElementType

abstract class Lexer {
  abstract fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int)
  abstract fun getState(): Int
  /** The current token's type; null after the last token. */
  abstract fun getTokenType(): IElementType?
  abstract fun getTokenStart(): Int
  abstract fun getTokenEnd(): Int
  abstract fun advance()
  abstract fun getCurrentPosition(): LexerPosition
  abstract fun restore(position: LexerPosition)
  abstract fun getBufferSequence(): CharSequence
  abstract fun getBufferEnd(): Int
}
