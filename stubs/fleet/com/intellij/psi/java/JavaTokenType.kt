// Stand-in for the Java parser's token types (fleet.com.intellij.psi.java.JavaTokenType).
package fleet.com.intellij.psi.java

import fleet.com.intellij.psi.tree.IElementType

/**
 * Each type here is made with a null language, unlike IntelliJ's Java token types, which carry the
 * Java language.
 */
object JavaTokenType {
  val IDENTIFIER = IElementType("IDENTIFIER", null)
  val ELLIPSIS = IElementType("ELLIPSIS", null)
  val LPARENTH = IElementType("LPARENTH", null)
  val RPARENTH = IElementType("RPARENTH", null)
  val COMMA = IElementType("COMMA", null)
  val WHITE_SPACE = fleet.com.intellij.psi.TokenType.WHITE_SPACE
}
