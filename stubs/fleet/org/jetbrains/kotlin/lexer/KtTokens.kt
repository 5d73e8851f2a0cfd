// Stand-in for the Kotlin parser's token types (fleet.org.jetbrains.kotlin.lexer.KtTokens).
package fleet.org.jetbrains.kotlin.lexer

import fleet.com.intellij.psi.tree.IElementType

object KtTokens {
  val IDENTIFIER = IElementType("IDENTIFIER", null)
  val EQ = IElementType("EQ", null)
  val WHITE_SPACE = IElementType("WHITE_SPACE", null)
  val OVERRIDE_KEYWORD = IElementType("OVERRIDE_KEYWORD", null)
}
