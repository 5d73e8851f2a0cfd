// Stand-in for the host's language support: the syntax tree of a document, parsed again when asked for (this host
// keeps no tree between edits).
package fleet.frontend.lang

import fleet.ast.AST
import fleet.common.document.DocumentEntity

class DocumentAst(private val document: DocumentEntity) {
  /** The tree of the document's current text. */
  fun getActualAst(): AST<*> = getSyntaxes(document).firstNotNullOf { it.astAdjusted }
}

/** The document's tree; null where its language has no parser. */
val DocumentEntity.ast: DocumentAst?
  get() = getSyntaxes(this).firstOrNull()?.astAdjusted?.let { DocumentAst(this) }
