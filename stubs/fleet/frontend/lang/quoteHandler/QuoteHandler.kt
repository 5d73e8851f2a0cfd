// Stand-in for the host's language support (fleet.frontend.lang.quoteHandler.QuoteHandler): tells where a quote opens in a language's text.
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST

fun interface QuoteHandler {
  /** Whether the quote at [offset] of [text], parsed as [ast], opens a quoted text. */
  fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>): Boolean
}
