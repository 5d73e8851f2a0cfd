// Stand-in for the host's JSON language kit: the token types that a JSON-like lexer answers (JSON's, and languages built on it).
package fleet.com.intellij.json

import fleet.com.intellij.psi.tree.IElementType

interface JsonLikeTokenTypes {
  val L_CURLY: IElementType
  val R_CURLY: IElementType
  val L_BRACKET: IElementType
  val R_BRACKET: IElementType
  val COMMA: IElementType
  val COLON: IElementType
  val LINE_COMMENT: IElementType
  val BLOCK_COMMENT: IElementType
  val DOUBLE_QUOTED_STRING: IElementType
  val SINGLE_QUOTED_STRING: IElementType
  val NUMBER: IElementType
  val TRUE: IElementType
  val FALSE: IElementType
  val NULL: IElementType
  val IDENTIFIER: IElementType
}
