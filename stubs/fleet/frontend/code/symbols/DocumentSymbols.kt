// Stand-in for the host's code insight: the symbols of a document that a language service reports; the stand-in runs no language
// service, so a document has none.
package fleet.frontend.code.symbols

import fleet.common.document.DocumentEntity
import fleet.compose.theme.text.TextMatching
import fleet.protocol.code.symbols.WorkspaceSymbol

/** The document's symbols whose names [matcher] matches; at most [limit]. */
@Suppress("UNUSED_PARAMETER")
fun DocumentEntity.getDocumentSymbols(matcher: TextMatching.Matcher, limit: Int): List<WorkspaceSymbol> = emptyList()
