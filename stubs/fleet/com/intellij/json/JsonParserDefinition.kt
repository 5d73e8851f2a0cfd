// Stand-in for the host's JSON language kit (fleet.com.intellij.json.JsonParserDefinition): the file type and the whitespace and comment token sets.
package fleet.com.intellij.json

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JsonParserDefinition {
  val FILE = IElementType("FILE", JsonLanguage)
  val WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE)
  val JSON_COMMENTARIES = TokenSet.create(JsonElementTypes.LINE_COMMENT, JsonElementTypes.BLOCK_COMMENT)
}
