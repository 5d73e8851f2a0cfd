/*
 * Checks the lexer that textMateLexer wraps around a TextMateLexer. Before the text of each line
 * that has any it gives an empty INDENT token carrying the indent width, whitespace runs come as
 * WHITE_SPACE, and a token whose scope matches one of the given comment types comes as that very
 * comment object.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lexer.Lexer
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.regex.RegexFactory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class TextMateTokenizerTest {
  private fun rule(name: String, match: String) =
    SyntaxNodeDescriptor(null, mapOf(Constants.StringKey.NAME to name, Constants.StringKey.MATCH to match))

  /**
   * Collects each token's text and type until the type is null at the end of input; advance runs
   * inside also, so each token is read before the lexer moves on.
   */
  private fun Lexer.tokens(text: String): List<Pair<String, Any?>> {
    start(text, 0, text.length, 0)
    return generateSequence { getTokenType()?.let { type -> (text.substring(getTokenStart(), getTokenEnd()) to type).also { advance() } } }.toList()
  }

  @Test
  fun `a line with text opens with its indent token, and a language's comments take its comment type`() {
    // A grammar with two rules: a hash to the line end is a comment, the word fun a keyword.
    val grammar = SyntaxNodeDescriptor("source.demo", children = listOf(rule("comment.line.demo", "#.*$"), rule("keyword.demo", "\\bfun\\b")))
    val commentType = TMElementType.OriginalComment(TextMateScope("comment.line.demo", null))
    val lexer = textMateLexer(listOf(commentType)) {
      TextMateLexer(TextMateLanguageDescriptor("source.demo", grammar), RegexFactory(), 10000, true)
    }
    val tokens = lexer.tokens("fun f\n\n  # note\n")
    // The empty second line gets no INDENT token; on the third line INDENT(2) comes first and
    // measures the two spaces after it.
    assertEquals(listOf("" to "INDENT(0)", "fun" to "source.demo keyword.demo", " " to "WHITE_SPACE", "f" to "source.demo", "\n" to "WHITE_SPACE",
                        "\n" to "WHITE_SPACE",
                        "" to "INDENT(2)", "  " to "WHITE_SPACE", "# note" to "comment.line.demo", "\n" to "WHITE_SPACE"),
                 tokens.map { it.first to it.second.toString() })
    // Index 8 is "# note": the token type is the same object passed in, not just one with an equal
    // scope.
    assertSame(commentType, tokens[8].second)
  }
}
