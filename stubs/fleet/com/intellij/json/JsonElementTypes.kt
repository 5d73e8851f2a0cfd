// Stand-in for the host's JSON language kit (fleet.com.intellij.json.JsonElementTypes): the JSON token and node types.
package fleet.com.intellij.json

import fleet.com.intellij.psi.tree.IElementType

object JsonElementTypes : JsonLikeTokenTypes {
  private fun type(name: String) = IElementType(name, JsonLanguage)

  // Tokens
  override val L_CURLY = type("{")
  override val R_CURLY = type("}")
  override val L_BRACKET = type("[")
  override val R_BRACKET = type("]")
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

  // Nodes
  val OBJECT = type("OBJECT")
  val ARRAY = type("ARRAY")
  val PROPERTY = type("PROPERTY")
  val STRING_LITERAL = type("STRING_LITERAL")
  val NUMBER_LITERAL = type("NUMBER_LITERAL")
  val BOOLEAN_LITERAL = type("BOOLEAN_LITERAL")
  val NULL_LITERAL = type("NULL_LITERAL")
  val REFERENCE_EXPRESSION = type("REFERENCE_EXPRESSION")
}
