// Stand-in for the host's syntax tree node (fleet.com.jetbrains.lang.syntax.SyntaxNode).
package fleet.com.jetbrains.lang.syntax

interface SyntaxNode {
  val type: Any
  val text: CharSequence
  val errorMessage: String?
  val language: Any?
  val startOffset: Long
  val endOffset: Long

  fun parent(): SyntaxNode?
  fun firstChild(): SyntaxNode?
  fun lastChild(): SyntaxNode?
  fun nextSibling(): SyntaxNode?
  fun prevSibling(): SyntaxNode?
  fun childByOffset(offset: Long): SyntaxNode?

  fun root(): SyntaxNode = parent()?.root() ?: this

  /** The node's range of the text. */
  fun rangeOf(): andel.text.TextRange = andel.text.TextRange(startOffset, endOffset)
}
