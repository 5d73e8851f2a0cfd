// Stand-in for the host's Amper language kit (fleet.com.intellij.amper.lang.AmperLexer): Amper tokens, comments and `@context` names included.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.amper.lang.AmperElementTypes as T
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

class AmperLexer : Lexer() {
  private var buffer: CharSequence = ""
  private var end = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var tokenType: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    tokenEnd = startOffset
    advance()
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = tokenType
  override fun getTokenStart(): Int = tokenStart
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  override fun getCurrentPosition(): LexerPosition = tokenStart.let { start ->
    object : LexerPosition {
      override fun getOffset(): Int = start
      override fun getState(): Int = 0
    }
  }

  override fun restore(position: LexerPosition) {
    tokenEnd = position.getOffset()
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= end) {
      tokenType = null
      return
    }
    var i = tokenStart
    val c = buffer[i]
    fun at(k: Int) = if (k < end) buffer[k] else '\u0000'
    tokenType = when {
      c.isWhitespace() -> { while (i < end && buffer[i].isWhitespace()) i++; TokenType.WHITE_SPACE }
      c == '/' && at(i + 1) == '/' -> { while (i < end && buffer[i] != '\n') i++; T.LINE_COMMENT }
      c == '/' && at(i + 1) == '*' -> {
        i += 2
        while (i < end && !(buffer[i] == '*' && at(i + 1) == '/')) i++
        i = minOf(i + 2, end)
        T.BLOCK_COMMENT
      }
      c == '"' || c == '\'' -> {
        i++
        while (i < end && buffer[i] != c && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        if (i < end && buffer[i] == c) i++
        i = minOf(i, end)
        if (c == '"') T.DOUBLE_QUOTED_STRING else T.SINGLE_QUOTED_STRING
      }
      c == '-' || c == '+' || c.isDigit() || c == '.' && at(i + 1).isDigit() -> {
        i++
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '.' || (buffer[i] == '-' || buffer[i] == '+') && buffer[i - 1].lowercaseChar() == 'e')) i++
        T.NUMBER
      }
      c == '@' -> {
        i++
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' || buffer[i] == '-' || buffer[i] == '+')) i++
        T.CONTEXT_NAME
      }
      c.isLetter() || c == '_' || c == '$' -> {
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' || buffer[i] == '$' || buffer[i] == '-' || buffer[i] == '.')) i++
        when (buffer.subSequence(tokenStart, i).toString()) {
          "true" -> T.TRUE
          "false" -> T.FALSE
          "null" -> T.NULL
          else -> T.IDENTIFIER
        }
      }
      else -> {
        i++
        when (c) {
          '{' -> T.L_CURLY
          '}' -> T.R_CURLY
          '[' -> T.L_BRACKET
          ']' -> T.R_BRACKET
          '(' -> T.L_PAREN
          ')' -> T.R_PAREN
          ',' -> T.COMMA
          ':' -> T.COLON
          else -> TokenType.BAD_CHARACTER
        }
      }
    }
    tokenEnd = i
  }
}
