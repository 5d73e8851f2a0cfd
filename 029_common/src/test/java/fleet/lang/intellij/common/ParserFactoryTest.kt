/*
 * Tests the marker parser that ParserFactory.createMarkerParser builds. The tokenizer splits text
 * into runs of whitespace and non-whitespace, and the root parser wraps all tokens in a PHRASE
 * inside a FILE. The assertions compare a compact rendering of the tree, which checks both node
 * spans and where whitespace ends up.
 */
package fleet.lang.intellij.common

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.tokens.Token
import andel.tokens.Tokenizer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class ParserFactoryTest {
  private val word = IElementType("WORD", null)
  private val phrase = IElementType("PHRASE", null)
  private val file = IElementType("FILE", null)

  /**
   * Each regex match becomes a token at absolute offsets; range.last is inclusive, so the end is
   * last + 1. For "  hi" starting at 0 this gives WHITE_SPACE 0-2 and WORD 2-4.
   */
  private val tokenizer = Tokenizer { text, start, end, _ ->
    Regex("\\s+|\\S+").findAll(text.subSequence(start, end)).map {
      Token(start + it.range.first, start + it.range.last + 1, if (it.value.isBlank()) TokenType.WHITE_SPACE else word, 0)
    }
  }

  private val parser = ParserFactory.createMarkerParser(
    rootParser = { builder ->
      val root = builder.mark()
      val words = builder.mark()
      while (!builder.eof()) builder.advanceLexer()
      words.done(phrase)
      root.done(file)
    },
    lexerFactory = { tokenizer.asLexer("words") },
    incrementalLexing = true,
    whitespaces = TokenSet.create(TokenType.WHITE_SPACE),
    comments = TokenSet.EMPTY,
  )

  /**
   * Leaves render as type'text' and inner nodes as type[start-end](children), so an expected
   * string reads as the tree.
   */
  private fun SyntaxNode.shape(): String =
    if (firstChild() == null) "$type'$text'" else "$type[${startOffset}-${endOffset}](${children().joinToString(" ") { it.shape() }})"

  @Test
  fun `the marker parser's tree spans the whole text, whitespace bound outside inner nodes`() {
    val text = Text.fromString("  hello world ")
    val ast = parser.parse(text, null, CancellationToken.NonCancellable)
    // The leading and trailing whitespace sits directly under FILE, outside PHRASE, whose span
    // 2-13 runs from the start of "hello" to the end of "world".
    assertEquals("FILE[0-14](WHITE_SPACE'  ' PHRASE[2-13](WORD'hello' WHITE_SPACE' ' WORD'world') WHITE_SPACE' ')", ast.root().shape())
  }

  @Test
  fun `a tree carried over an edit parses the edited text again`() {
    val old = Text.fromString("hello world")
    val new = Text.fromString("hello brave world")
    // Retain 6 keeps "hello ", the replace inserts "brave ", and Retain 5 keeps "world"; the
    // retains add up to 11, the old text's length.
    val edit = Operation(listOf(Op.Retain(6), Op.Replace("", "brave "), Op.Retain(5)))
    val adjusted = parser.parse(old, null, CancellationToken.NonCancellable).adjust(old, new, edit)
    val ast = parser.parse(new, adjusted, CancellationToken.NonCancellable)
    assertEquals("FILE[0-17](PHRASE[0-17](WORD'hello' WHITE_SPACE' ' WORD'brave' WHITE_SPACE' ' WORD'world'))", ast.root().shape())
  }
}
