// Stand-in for the host's language support: a quote handler of a language whose quoted text is one token.
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode

abstract class AbstractSingleTokenAstQuoteHandler : QuoteHandler {
  /** The opening quote [node] starts with, or null where it starts with none. */
  abstract fun getOpenQuoteStrIfStartWith(node: SyntaxNode): String?

  /** Whether the quoted text whose opening quote ends at [offset] of [text] lacks its closing quote. */
  abstract fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>): Boolean

  /** The quote that closes [openQuote]. */
  abstract fun getCloseQuoteByOpen(openQuote: String): String
}
