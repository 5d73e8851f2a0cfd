// Stand-in for the host's language support: a document's syntax tree, carried over the document's edits.
package fleet.frontend.lang

import fleet.ast.AST
import fleet.ast.Parser

class Syntax(val astAdjusted: AST<*>?) {
  private var parserOrNull: Parser? = null

  /** A syntax parsed by [parser], which parses other texts of its language too. */
  constructor(astAdjusted: AST<*>?, parser: Parser) : this(astAdjusted) {
    parserOrNull = parser
  }

  /** The parser of the syntax's language. */
  val parser: Parser get() = parserOrNull ?: error("the syntax has no parser")

  /** The tree of the current text; null while it is still being parsed (this host parses at once). */
  val actualAstIfReady: AST<*>? get() = astAdjusted

  /** The tree of the current text. */
  suspend fun getActualAst(): AST<*> = astAdjusted ?: error("the text could not be parsed")
}
