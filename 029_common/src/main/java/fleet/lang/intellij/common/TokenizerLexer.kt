/*
 * Adapts a Tokenizer to the Lexer interface. start tokenizes the whole requested range at once,
 * keeps an iterator over the result, and calls advance to load the first token into cur. Each
 * later advance moves cur one token forward. Lexer identity comes only from the key passed to
 * asLexer.
 */
package fleet.lang.intellij.common

import andel.tokens.Token
import andel.tokens.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition
import fleet.com.intellij.psi.tree.IElementType

private class TokenizerLexer(val key: Any, val tokenizer: Tokenizer<IElementType>) : Lexer() {
  private lateinit var cur: Token<IElementType>
  private lateinit var iterator: Iterator<Token<IElementType>>
  private lateinit var charSequence: CharSequence
  private var bufferEndOffset: Int = -1
  private var finished: Boolean = false

  /**
   * Instances with equal keys are equal even when they wrap different tokenizers or stand at
   * different tokens, and hashCode uses the same key.
   */
  override fun equals(other: Any?): Boolean {
    return other is TokenizerLexer && other.key == key
  }

  override fun hashCode(): Int {
    return key.hashCode()
  }

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    charSequence = buffer
    val tokens = tokenizer.tokenize(buffer, startOffset, endOffset, initialState)
    iterator = tokens.iterator()
    bufferEndOffset = endOffset
    advance()
  }

  override fun getState(): Int {
    return cur.state
  }

  override fun getTokenType(): IElementType? {
    return if (finished) null else cur.type
  }

  override fun getTokenStart(): Int {
    return cur.start
  }

  override fun getTokenEnd(): Int {
    return cur.end
  }

  /**
   * When the iterator runs out, cur keeps the last token and only finished changes. After that,
   * getTokenType returns null while getTokenStart and getTokenEnd still report that last token.
   */
  override fun advance() {
    if (!finished) if (iterator.hasNext()) cur = iterator.next()
     else finished = true
  }

  override fun getCurrentPosition(): LexerPosition {
    return LexPos(cur.start, cur.state)
  }

  override fun restore(position: LexerPosition) {
    finished = false
  }

  override fun getBufferSequence(): CharSequence {
    return charSequence
  }

  override fun getBufferEnd(): Int {
    return bufferEndOffset
  }
}

fun Tokenizer<IElementType>.asLexer(key: Any): Lexer {
  return TokenizerLexer(key, this)
}
