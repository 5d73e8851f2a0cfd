// Stand-in for the host's language-parsing kit (fleet.com.intellij.lang.ParserDefinition): a language's lexer and its whitespace and comment token sets.
package fleet.com.intellij.lang

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.TokenSet

interface ParserDefinition {
  fun createLexer(project: Any?): Lexer
  val whitespaceTokens: TokenSet
  val commentTokens: TokenSet
}
