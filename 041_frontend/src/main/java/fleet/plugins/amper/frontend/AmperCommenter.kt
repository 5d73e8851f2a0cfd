/*
 * Pairs each comment marker with the AmperElementTypes token type that the lexer gives such
 * comments, one for line comments and one for block comments.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter

/**
 * Amper comments: `//` lines and `/* */` blocks.
 */
internal class AmperCommenter : Commenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  override val lineCommentTokenType: IElementType = AmperElementTypes.LINE_COMMENT
  override val blockCommentTokenType: IElementType = AmperElementTypes.BLOCK_COMMENT
}
