// Stand-in for the host's language-parsing kit (fleet.com.intellij.psi.StringEscapesTokenTypes): the token types of escapes in string literals.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

object StringEscapesTokenTypes {
  val VALID_STRING_ESCAPE_TOKEN = IElementType("VALID_STRING_ESCAPE_TOKEN", null)
  val INVALID_CHARACTER_ESCAPE_TOKEN = IElementType("INVALID_CHARACTER_ESCAPE_TOKEN", null)
  val INVALID_UNICODE_ESCAPE_TOKEN = IElementType("INVALID_UNICODE_ESCAPE_TOKEN", null)
}
