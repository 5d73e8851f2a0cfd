/*
 * Checks PythonTextContentExtractor on flat trees: a regex tokenizer and a marker parser wrap
 * every token in one FILE node, so no Python grammar is needed. Each test picks leaves by token
 * type.
 */
package fleet.plugins.grazie.python

import andel.text.Text
import andel.text.TextRange
import andel.tokens.Token
import andel.tokens.Tokenizer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.asLexer
import fleet.util.CancellationToken
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonTextContentExtractorTest {
  // Python's comments, line breaks, spaces and triple-quoted strings, each token a leaf of one file node.
  private val tokenizer = Tokenizer<IElementType> { text, start, end, _ ->
    Regex("#[^\n]*|\n|[ \t]+|\"\"\"[\\s\\S]*?\"\"\"|[^\\s#]+").findAll(text.subSequence(start, end)).map {
      // The line-break check must come before isBlank, because "\n" is blank too. Anything else
      // becomes an IDENTIFIER.
      val type = when {
        it.value.startsWith("#") -> PyTokenTypes.END_OF_LINE_COMMENT
        it.value == "\n" -> PyTokenTypes.LINE_BREAK
        it.value.isBlank() -> PyTokenTypes.SPACE
        it.value.startsWith("\"\"\"") -> PyTokenTypes.TRIPLE_QUOTED_STRING
        else -> PyTokenTypes.IDENTIFIER
      }
      // Match ranges are inclusive and relative to the slice, so the token ends at start + last +
      // 1.
      Token(start + it.range.first, start + it.range.last + 1, type, 0)
    }
  }

  private fun leaves(source: String): List<SyntaxNode> {
    val file = IElementType("FILE", null)
    // The parse function advances over every token under one marker closed as FILE, so the root's
    // children are the tokens themselves.
    val parser = ParserFactory.createMarkerParser(
      { builder -> builder.mark().also { while (!builder.eof()) builder.advanceLexer() }.done(file) },
      { tokenizer.asLexer("python") }, false, TokenSet.EMPTY, TokenSet.EMPTY,
    )
    return parser.parse(Text.fromString(source), null, CancellationToken.NonCancellable).root().children()
  }

  @Test
  fun `comment lines in a row are one text without their hashes`() = runBlocking {
    val comments = leaves("# first line\n  # second line\nx = 1\n# apart\n").filter { it.type == PyTokenTypes.END_OF_LINE_COMMENT }
    val texts = comments.map { PythonTextContentExtractor.collectTextContent(it)?.text }
    // The two adjacent comments, the second one indented, each give the same joined text. The code
    // line breaks the run, so "apart" stands alone.
    assertEquals(listOf("first line\nsecond line", "first line\nsecond line", "apart"), texts)
  }

  @Test
  fun `a docstring's sphinx tag is excluded from the text to check`() = runBlocking {
    val docstring = leaves("\"\"\"Area of a square.\n\n:param x: the side\n\"\"\"").single()
    val content = PythonTextContentExtractor.collectTextContent(docstring)!!
    val start = content.text.indexOf(":param").toLong()
    // The exclusion runs from ":param" over ":param x: ", which is 10 characters, up to the
    // description.
    assertEquals(listOf(TextRange(start, start + ":param x: ".length)), content.exclusions)
  }
}
