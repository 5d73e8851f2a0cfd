/*
 * Maps a syntax node to its text range, usable as a function value.
 */
package fleet.ai.completion.frontend

import andel.text.TextRange
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

private object NodeTextRange : (SyntaxNode) -> TextRange {
  override fun invoke(node: SyntaxNode): TextRange = node.textRange
}
