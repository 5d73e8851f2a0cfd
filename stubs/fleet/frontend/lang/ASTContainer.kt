// Stand-in for the host's language support (fleet.frontend.lang.ASTContainer): a document's text and the parser of its tree.
package fleet.frontend.lang

import andel.text.Text
import fleet.ast.Parser
import kotlinx.coroutines.CoroutineScope

class ASTContainer(val documentText: Text, val parser: Parser) {
  companion object {
    /** The container of [documentText]'s tree; this host parses in no background, so it keeps no [coroutineScope]. */
    @Suppress("UNUSED_PARAMETER")
    fun new(coroutineScope: CoroutineScope, documentText: Text, parserSupplier: Parser): ASTContainer = ASTContainer(documentText, parserSupplier)
  }
}
