// Stand-in for the host's Amper language kit (fleet.com.intellij.amper.lang.AmperElementTypes): the Amper token and node types.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.psi.tree.IElementType

object AmperElementTypes {
  private fun type(name: String) = IElementType(name, AmperLanguage)

  // Tokens
  val L_CURLY = type("{")
  val R_CURLY = type("}")
  val L_BRACKET = type("[")
  val R_BRACKET = type("]")
  val L_PAREN = type("(")
  val R_PAREN = type(")")
  val COMMA = type(",")
  val COLON = type(":")
  val LINE_COMMENT = type("LINE_COMMENT")
  val BLOCK_COMMENT = type("BLOCK_COMMENT")
  val DOUBLE_QUOTED_STRING = type("DOUBLE_QUOTED_STRING")
  val SINGLE_QUOTED_STRING = type("SINGLE_QUOTED_STRING")
  val NUMBER = type("NUMBER")
  val TRUE = type("true")
  val FALSE = type("false")
  val NULL = type("null")
  val IDENTIFIER = type("IDENTIFIER")
  val CONTEXT_NAME = type("CONTEXT_NAME")

  // Nodes
  val OBJECT = type("OBJECT")
  val ARRAY = type("ARRAY")
  val PROPERTY = type("PROPERTY")
  val CONTEXT_BLOCK = type("CONTEXT_BLOCK")
  val STRING_LITERAL = type("STRING_LITERAL")
  val NUMBER_LITERAL = type("NUMBER_LITERAL")
  val BOOLEAN_LITERAL = type("BOOLEAN_LITERAL")
  val NULL_LITERAL = type("NULL_LITERAL")
}
