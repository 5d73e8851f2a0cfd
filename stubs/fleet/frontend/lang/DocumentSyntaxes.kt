// Stand-in for the host's language support: a document's syntaxes, as a property, and the trees they hold.
package fleet.frontend.lang

import fleet.ast.AST
import fleet.common.document.DocumentEntity

/** The trees of the document: one, by the parser of its language; none where it has no language. */
val DocumentEntity.syntaxes: List<Syntax> get() = getSyntaxes(this)

/** The parsed trees of the document's syntaxes. */
fun DocumentEntity.getAsts(): List<AST<*>> = getSyntaxes(this).mapNotNull { it.astAdjusted }
