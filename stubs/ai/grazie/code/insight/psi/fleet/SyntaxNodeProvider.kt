// Stand-in for the AI code library's syntax tree of a path (ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider).
package ai.grazie.code.insight.psi.fleet

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface SyntaxNodeProvider<Path> {
  suspend fun parse(path: Path): SyntaxNode?
}
