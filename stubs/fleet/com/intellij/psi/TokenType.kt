// Stand-in for the host's language-parsing kit (fleet.com.intellij.psi.TokenType): the element types every language shares.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

object TokenType {
  val WHITE_SPACE = IElementType("WHITE_SPACE", null)
  val BAD_CHARACTER = IElementType("BAD_CHARACTER", null)
  val ERROR_ELEMENT = IElementType("ERROR_ELEMENT", null)
}
