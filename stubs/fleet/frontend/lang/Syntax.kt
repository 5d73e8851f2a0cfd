// Stand-in for the host's language support: a document's syntax tree, carried over the document's edits.
package fleet.frontend.lang

import fleet.ast.AST

class Syntax(val astAdjusted: AST<*>?) {
  /** The tree of the current text; null while it is still being parsed (this host parses at once). */
  val actualAstIfReady: AST<*>? get() = astAdjusted

  /** The tree of the current text. */
  suspend fun getActualAst(): AST<*> = astAdjusted ?: error("the text could not be parsed")
}
