// Stand-in for the host's language support: the tree of a document at an offset (the host may hold several trees,
// e.g. of languages injected in one another; this host holds one), and the tree when it is parsed for the current text.
package fleet.frontend.lang

import fleet.ast.AST
import fleet.common.document.DocumentEntity

class AstContainer(
  /** The tree of the current text; null while it is still being parsed. */
  val actualAstIfReady: AST<*>?,
) {
  /** The tree of the current text, waiting for the parse where it is not ready (this host parses at once). */
  suspend fun getActualAst(): AST<*> = actualAstIfReady ?: error("the text could not be parsed")
}

/** The tree that covers [offset] of the document; null where its language has no parser. */
fun DocumentEntity.astAtOffset(offset: Long): AstContainer? =
  syntaxAtOffset(this, offset)?.let { AstContainer(it.astAdjusted) }
