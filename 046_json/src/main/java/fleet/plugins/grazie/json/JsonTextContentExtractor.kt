/*
 * Builds text content only for JSON string literals and comments, and returns null for any other
 * node, so callers get nothing to check elsewhere.
 */
package fleet.plugins.grazie.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.isJsonComment
import fleet.plugins.grazie.frontend.TextContent
import fleet.plugins.grazie.frontend.buildTextContent
import fleet.plugins.grazie.frontend.TextContentExtractor

object JsonTextContentExtractor : TextContentExtractor {

  override suspend fun collectTextContent(root: SyntaxNode): TextContent? {

    return if (isStringLiteral(root) || root.isJsonComment()) {
      buildTextContent(root) {
        // Drops leading spaces, tabs and slashes from each line so comment markers are not read as
        // words.
        removeIndents(" \t/")
        removeLineSuffixes(" \t")
      }
    }
    else {
      null
    }
  }

  private fun isStringLiteral(root: SyntaxNode): Boolean {
    return root.type == JsonElementTypes.STRING_LITERAL
  }
}
