// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.builder.ASTMarkers): the nodes a parser marked, by lexeme ranges, the root first.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.tree.IElementType

class ASTMarkers internal constructor(
  internal val nodes: List<Node>,
  private val chameleons: List<Pair<Int, ChameleonRef>> = emptyList(),
) {
  /** A node over the lexemes from [start] up to [end], with the indices of its child nodes. */
  internal class Node(val start: Int, val end: Int, val type: IElementType, val errorMessage: String?, val children: List<Int>)

  /** The lazily parsed nodes, by the index of their lexeme. */
  fun chameleons(): List<Pair<Int, ChameleonRef>> = chameleons

  fun mutate(f: Mutation.() -> Unit): ASTMarkers = Mutation(chameleons).apply(f).let { ASTMarkers(nodes, it.chameleons) }

  class Mutation internal constructor(internal var chameleons: List<Pair<Int, ChameleonRef>>) {
    fun changeChameleons(chameleons: List<Pair<Int, ChameleonRef>>) {
      this.chameleons = chameleons
    }
  }
}
