package fleet.ast

import andel.editor.Document
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.openmap.Key

/**
 * Document meta key of a predicate on leaves: where several syntax components cover the caret, the
 * first whose leaf passes it gives the AST.
 */
object ASTSelectorKey : Key<(SyntaxNode) -> Boolean, Document>
