// Stand-in for the host's language support (fleet.frontend.lang.indent.PreserveLineOffsetIndenter): the indenter that keeps each line's own indent.
package fleet.frontend.lang.indent

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingContext
import fleet.frontend.lang.IndentingMode

object PreserveLineOffsetIndenter : Indenter {
  override fun indent(offset: Long, root: SyntaxNode, context: IndentingContext, mode: IndentingMode): Indent =
    Indent(currentLineIndent(context.text, offset))
}
