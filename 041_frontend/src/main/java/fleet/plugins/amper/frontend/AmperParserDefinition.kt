/*
 * Creates a new AmperLexer on each call, ignoring the project argument. It names the token types
 * counted as whitespace, the platform's WHITE_SPACE, and as comments, Amper's line and block
 * comments.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.amper.lang.AmperLexer
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * The Amper lexer with its whitespace and comment token sets.
 */
internal class AmperParserDefinition : ParserDefinition {
  override fun createLexer(project: Any?): Lexer = AmperLexer()

  override val whitespaceTokens: TokenSet = TokenSet.create(TokenType.WHITE_SPACE)

  override val commentTokens: TokenSet = TokenSet.create(AmperElementTypes.LINE_COMMENT, AmperElementTypes.BLOCK_COMMENT)
}
