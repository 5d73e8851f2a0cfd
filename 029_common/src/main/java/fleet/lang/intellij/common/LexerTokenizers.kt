package fleet.lang.intellij.common

import andel.tokens.Token
import andel.tokens.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType

/**
 * Lexes with a fresh lexer from [lexerFactory] for each call, token by token until the lexer has none.
 */
fun lexerTokinizer(lexerFactory: () -> Lexer): Tokenizer<IElementType> = Tokenizer { text, start, end, state ->
  sequence {
    val lexer = lexerFactory()
    lexer.start(text, start, end, state)
    while (true) {
      val type = lexer.getTokenType() ?: break
      yield(Token(lexer.getTokenStart(), lexer.getTokenEnd(), type, lexer.getState()))
      lexer.advance()
    }
  }
}

/**
 * Reads [tokenizer]'s tokens ahead, [bufferSize] at a time.
 */
fun <T> buffered(tokenizer: Tokenizer<T>, bufferSize: Int): Tokenizer<T> = Tokenizer { text, start, end, state ->
  tokenizer.tokenize(text, start, end, state).chunked(bufferSize).flatten()
}
