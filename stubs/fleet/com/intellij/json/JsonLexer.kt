// Stand-in for the host's JSON language kit (fleet.com.intellij.json.JsonLexer): JSON and JSON5 tokens, comments included;
// a JSON-like language lexes with its own token types and its own identifiers and extra tokens.
package fleet.com.intellij.json

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

open class JsonLexer(private val t: JsonLikeTokenTypes = JsonElementTypes) : Lexer() {
  private var buffer: CharSequence = ""
  private var end = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var tokenType: IElementType? = null

  /**
   * In this stub initialState is ignored, and getState and every saved position's state are always
   * 0, unlike IntelliJ's JsonLexer, a FlexAdapter that resets its generated lexer to the state it
   * is given.
   */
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

  /** Whether [c] goes on an identifier. */
  protected open fun isIdentifierPart(c: Char): Boolean = c.isLetterOrDigit() || c == '_' || c == '$'

  /** A token of the language beyond JSON's that starts at [start], with its end; none for JSON. */
  protected open fun otherToken(buffer: CharSequence, start: Int, end: Int): Pair<IElementType, Int>? = null

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= end) {
      tokenType = null
      return
    }
    var i = tokenStart
    val c = buffer[i]
    fun at(k: Int) = if (k < end) buffer[k] else '\u0000'
    val other = otherToken(buffer, i, end)
    tokenType = when {
      c.isWhitespace() -> { while (i < end && buffer[i].isWhitespace()) i++; TokenType.WHITE_SPACE }
      c == '/' && at(i + 1) == '/' -> { while (i < end && buffer[i] != '\n') i++; t.LINE_COMMENT }
      c == '/' && at(i + 1) == '*' -> {
        i += 2
        while (i < end && !(buffer[i] == '*' && at(i + 1) == '/')) i++
        i = minOf(i + 2, end)
        t.BLOCK_COMMENT
      }
      c == '"' || c == '\'' -> {
        i++
        while (i < end && buffer[i] != c && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        if (i < end && buffer[i] == c) i++
        i = minOf(i, end)
        if (c == '"') t.DOUBLE_QUOTED_STRING else t.SINGLE_QUOTED_STRING
      }
      c == '-' || c == '+' || c.isDigit() || c == '.' && at(i + 1).isDigit() -> {
        i++
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '.' || (buffer[i] == '-' || buffer[i] == '+') && buffer[i - 1].lowercaseChar() == 'e')) i++
        t.NUMBER
      }
      other != null -> { i = other.second; other.first }
      c.isLetter() || c == '_' || c == '$' -> {
        while (i < end && isIdentifierPart(buffer[i])) i++
        when (buffer.subSequence(tokenStart, i).toString()) {
          "true" -> t.TRUE
          "false" -> t.FALSE
          "null" -> t.NULL
          else -> t.IDENTIFIER
        }
      }
      else -> {
        i++
        when (c) {
          '{' -> t.L_CURLY
          '}' -> t.R_CURLY
          '[' -> t.L_BRACKET
          ']' -> t.R_BRACKET
          ',' -> t.COMMA
          ':' -> t.COLON
          else -> TokenType.BAD_CHARACTER
        }
      }
    }
    tokenEnd = i
  }
}
