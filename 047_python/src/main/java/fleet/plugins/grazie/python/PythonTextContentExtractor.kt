/*
 * Turns a Python syntax node into text for the grammar frontend to check, or returns null when the
 * node is not text. collectTextContent tests for f-strings first, then other string literals, then
 * end-of-line comments, and returns from the first branch that matches. Plain string literals then
 * pass through excludeDocstringTags, which hides Sphinx and Epydoc field prefixes found by a
 * pattern built once from the two tag arrays.
 */
package fleet.plugins.grazie.python

import andel.text.TextRange
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.TextContentExtractor
import fleet.plugins.grazie.frontend.buildTextContent
import java.util.regex.Pattern

object PythonTextContentExtractor : TextContentExtractor {

  override suspend fun collectTextContent(root: SyntaxNode): TextContent? {
    val elementType = root.type as? IElementType ?: return null

    if (elementType == PyElementTypes.FSTRING_NODE) {
      return buildTextContent(root) {
        removeLineSuffixes(" \t")
        // Inside an f-string, direct children are marked unknown rather than checked when they
        // have children of their own or are not literal text pieces, as with embedded expressions.
        withUnknown { node ->
          node.parent()?.type == PyElementTypes.FSTRING_NODE &&
          (node.children().toList().isNotEmpty() || node.type != PyTokenTypes.FSTRING_TEXT)
        }
      }
    }

    if (TokenSet.orSet(PyTokenTypes.STRING_NODES).contains(elementType)) {
      return buildTextContent(root) {
        removeLineSuffixes(" \t")
      }?.excludeDocstringTags()
    }

    if (root.type == PyTokenTypes.END_OF_LINE_COMMENT) {
      // Merge adjacent comment lines separated only by whitespace or line breaks
      val commentRange = TextContentExtractor.findCloseSimilarSiblings(
        root,
        { PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(it.type as? IElementType) }
      ) { it.type == PyTokenTypes.END_OF_LINE_COMMENT }

      // Builds from the parent so the merged range can span several sibling comment tokens; a
      // comment node without a parent yields null.
      return buildTextContent(root.parent() ?: return null) {
        withRange(commentRange)
        removeIndents(" \t#")
        removeLineSuffixes(" \t")
      }
    }

    return null
  }

  /**
   * Each match of the directive pattern in the extracted text becomes an exclusion, so in ":param
   * x: the count" only "the count" is left for checking.
   */
  private fun TextContent.excludeDocstringTags(): TextContent {
    return excludeRanges(
      DOCSTRING_DIRECTIVE_PATTERN.findAll(text).map {
        TextContent.Exclusion.exclude(TextRange(it.range))
      }.toList()
    )
  }

  private val sphinxDocStringTags = arrayOf(
    ":param",
    ":parameter",
    ":arg",
    ":argument",
    ":keyword",
    ":key",
    ":type",
    ":raise",
    ":raises",
    ":var",
    ":cvar",
    ":ivar",
    ":return",
    ":returns",
    ":rtype",
    ":except",
    ":exception",
  )

  private val epydocStringTags = arrayOf(
    "@param",
    "@type",
    "@return",
    "@rtype",
    "@keyword",
    "@raise",
    "@ivar",
    "@cvar",
    "@var",
    "@group",
    "@sort",
    "@note",
    "@attention",
    "@bug",
    "@warning",
    "@version",
    "@todo",
    "@deprecated",
    "@since",
    "@status",
    "@change",
    "@permission",
    "@requires",
    "@precondition",
    "@postcondition",
    "@invariant",
    "@author",
    "@organization",
    "@copyright",
    "@license",
    "@contact",
    "@summary",
    "@see",
  )

  /**
   * Quotes each tag so it matches literally, then joins all of them into one parenthesised
   * alternation group.
   */
  private val KNOWN_DOCSTRING_TAGS_PATTERN =
    (sphinxDocStringTags + epydocStringTags).joinToString(prefix = "(", postfix = ")", separator = "|", transform = Pattern::quote)

  /**
   * With MULTILINE, this matches at any line start: optional blanks, a known tag, any run without
   * a colon or newline, then the colon and trailing spaces. For example, ":param int x: " is
   * matched whole.
   */
  private val DOCSTRING_DIRECTIVE_PATTERN = ("^[ \t]*$KNOWN_DOCSTRING_TAGS_PATTERN[^\n:]*: *").toPattern(Pattern.MULTILINE).toRegex()
}
