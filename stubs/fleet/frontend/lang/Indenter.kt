// Stand-in for the host's language support (fleet.frontend.lang.Indenter): what gives the indent at an offset of a language's text.
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface Indenter {
  fun indent(offset: Long, root: SyntaxNode, context: IndentingContext, mode: IndentingMode): Indent
}
