// Stand-in for the host's Amper language kit (fleet.com.intellij.amper.lang.AmperElementTypes): the Amper token and node types.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.json.JsonLikeTokenTypes
import fleet.com.intellij.psi.tree.IElementType

object AmperElementTypes : JsonLikeTokenTypes {
  private fun type(name: String) = IElementType(name, AmperLanguage)

  // Tokens
  override val L_CURLY = type("{")
  override val R_CURLY = type("}")
  override val L_BRACKET = type("[")
  override val R_BRACKET = type("]")
  val L_PAREN = type("(")
  val R_PAREN = type(")")
  override val COMMA = type(",")
  override val COLON = type(":")
  override val LINE_COMMENT = type("LINE_COMMENT")
  override val BLOCK_COMMENT = type("BLOCK_COMMENT")
  override val DOUBLE_QUOTED_STRING = type("DOUBLE_QUOTED_STRING")
  override val SINGLE_QUOTED_STRING = type("SINGLE_QUOTED_STRING")
  override val NUMBER = type("NUMBER")
  override val TRUE = type("true")
  override val FALSE = type("false")
  override val NULL = type("null")
  override val IDENTIFIER = type("IDENTIFIER")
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
