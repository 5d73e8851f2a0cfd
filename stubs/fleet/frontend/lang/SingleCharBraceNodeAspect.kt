// Stand-in for the host's language support: a brace of one character, which knows its counterpart.
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface SingleCharBraceNodeAspect : BraceNodeAspect {
  /** The brace's counterpart, as typed. */
  val pairedSymbol: String

  /** Whether the brace closes a pair. */
  fun isRight(): Boolean

  /** The brace that pairs with [node], or null where none does. */
  fun findPair(node: SyntaxNode): SyntaxNode?
}
