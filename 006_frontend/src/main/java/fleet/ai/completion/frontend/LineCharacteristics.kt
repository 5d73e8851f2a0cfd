package fleet.ai.completion.frontend

/**
 * Describes the line on which the caret is located.
 *
 * The caret itself and whitespaces around are not counted in any fields,
 * except for [isWhiteSpaceBeforeCaret] and [isWhiteSpaceAfterCaret].
 * Any symbol, including punctuation, counts as non-whitespace, except for
 * [nonSpaceSymbolBeforeCaret] and [nonSpaceSymbolAfterCaret].
 */
data class LineCharacteristics(
  /** Leading and trailing whitespace is ignored, anything else before caret is counted. */
  val symbolsInLineBeforeCaret: Int,
  /** Leading and trailing whitespace is ignored, anything else after caret is counted. */
  val symbolsInLineAfterCaret: Int,

  /**
   * If there are some non-whitespace symbols before caret on the line,
   * indicates whether the symbol right before caret is whitespace, or null otherwise.
   */
  val isWhiteSpaceBeforeCaret: Boolean?,
  /**
   * If there are some non-whitespace symbols after caret on the line,
   * indicates whether the symbol right after caret is whitespace, or null otherwise.
   */
  val isWhiteSpaceAfterCaret: Boolean?,

  /**
   * If there are some non-whitespace symbols before caret on the line,
   * indicates the category of the first one before, or null otherwise.
   */
  val nonSpaceSymbolBeforeCaret: CharCategory?,
  /**
   * If there are some non-whitespace symbols after caret on the line,
   * indicates the category of the first one after, or null otherwise.
   */
  val nonSpaceSymbolAfterCaret: CharCategory?
) {
  enum class CharCategory(val chars: CharSequence) {
    LETTER(('a'..'z').joinToString("")),
    CAPITAL_LETTER(('A'..'Z').joinToString("")),
    UNDERSCORE("_"),
    NUMBER(('0'..'9').joinToString("")),
    QUOTE("\"'`"),
    OPENING_BRACKET("([{"),
    CLOSING_BRACKET(")]}"),
    SIGN("=+-></\\|"),
    PUNCTUATION(".,:;?!"),
    SYMBOL("#\$%&*^@~");

    companion object {
      /**
       * Categories share no characters, so the order of the entries does not matter. Non-ASCII
       * characters and whitespace map to null.
       */
      fun find(c: Char): CharCategory? = entries.firstOrNull { c in it.chars }
    }
  }

  companion object {
    /**
     * caretPosition must lie in 0..s.length, or substring throws. Example: s = "  foo( bar" with
     * caret 6 gives a before-count of 4, isWhiteSpaceBeforeCaret false and OPENING_BRACKET. It
     * gives an after-count of 3, isWhiteSpaceAfterCaret true and LETTER.
     */
    fun create(s: String, caretPosition: Int): LineCharacteristics {
      val before = s.substring(0, caretPosition)
      val after = s.substring(caretPosition)
      // Only the ends are trimmed, so inner whitespace still counts: "a b" gives 3.
      val trimmedBefore = before.trim()
      val trimmedAfter = after.trim()
      // A side that is empty or all whitespace gets count 0 and null flag and category.
      return LineCharacteristics(
        symbolsInLineBeforeCaret = trimmedBefore.length,
        symbolsInLineAfterCaret = trimmedAfter.length,
        isWhiteSpaceBeforeCaret = if (trimmedBefore.isNotEmpty()) before.last().isWhitespace() else null,
        isWhiteSpaceAfterCaret = if (trimmedAfter.isNotEmpty()) after.first().isWhitespace() else null,
        nonSpaceSymbolBeforeCaret = if (trimmedBefore.isNotEmpty()) CharCategory.find(trimmedBefore.last()) else null,
        nonSpaceSymbolAfterCaret = if (trimmedAfter.isNotEmpty()) CharCategory.find(trimmedAfter.first()) else null,
      )
    }
  }
}
