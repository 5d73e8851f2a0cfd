// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode): the syntax tree over marked nodes, lexemes as its leaves.
package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class AstMarkersSyntaxNode private constructor(
  private val tree: Tree,
  /** The marked node, or -1 for the leaf of [lexeme]. */
  private val marker: Int,
  private val lexeme: Int,
  private val parentNode: AstMarkersSyntaxNode?,
  private val indexInParent: Int,
) : SyntaxNode {
  private class Tree(val text: CharSequence, val markers: ASTMarkers, val tokens: ITokenSequence)

  val tokens: ITokenSequence get() = tree.tokens

  private val node get() = tree.markers.nodes[marker]

  private val children: List<AstMarkersSyntaxNode> by lazy {
    if (marker < 0) return@lazy emptyList()
    val result = ArrayList<AstMarkersSyntaxNode>()
    var lex = node.start
    fun leaf(i: Int) = result.add(AstMarkersSyntaxNode(tree, -1, i, this, result.size))
    for (c in node.children) {
      val child = tree.markers.nodes[c]
      while (lex < child.start) leaf(lex++)
      result.add(AstMarkersSyntaxNode(tree, c, child.start, this, result.size))
      lex = maxOf(lex, child.end)
    }
    while (lex < node.end) leaf(lex++)
    result
  }

  override val type: Any get() = if (marker < 0) tree.tokens.lexType(lexeme) else node.type
  override val startOffset: Long get() = tree.tokens.lexStart(if (marker < 0) lexeme else node.start).toLong()
  override val endOffset: Long get() = tree.tokens.lexStart(if (marker < 0) lexeme + 1 else node.end).toLong()
  override val text: CharSequence get() = tree.text.subSequence(startOffset.toInt(), endOffset.toInt())
  override val errorMessage: String? get() = if (marker < 0) null else node.errorMessage
  override val language: Any? get() = (type as? IElementType)?.language

  override fun parent(): SyntaxNode? = parentNode
  override fun firstChild(): SyntaxNode? = children.firstOrNull()
  override fun lastChild(): SyntaxNode? = children.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parentNode?.children?.getOrNull(indexInParent + 1)
  override fun prevSibling(): SyntaxNode? = parentNode?.children?.getOrNull(indexInParent - 1)
  override fun childByOffset(offset: Long): SyntaxNode? = children.firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  /** A tree parsed again over the edited range; this stand-in has none, so the caller parses the whole text. */
  fun tryReparse(
    builderFactory: (Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder,
    lexer: Lexer,
    tokens: ITokenSequence,
    text: CharSequence,
    from: Long,
    to: Long,
    checkCancelled: () -> Unit,
  ): Pair<ASTMarkers, ITokenSequence>? = null

  override fun equals(other: Any?): Boolean =
    other is AstMarkersSyntaxNode && other.tree === tree && other.marker == marker && other.lexeme == lexeme
  override fun hashCode(): Int = System.identityHashCode(tree) * 31 + marker * 17 + lexeme
  override fun toString(): String = "$type"

  companion object {
    fun root(
      text: CharSequence,
      markers: ASTMarkers,
      lexer: Lexer,
      tokenizationPolicy: TokenizationPolicy,
      builderFactory: Function5<Language, CharSequence, ITokenSequence, Int, Int, MarkerPsiBuilder>,
      tokens: ITokenSequence,
    ): AstMarkersSyntaxNode = AstMarkersSyntaxNode(Tree(text, markers, tokens), 0, markers.nodes[0].start, null, 0)
  }
}
