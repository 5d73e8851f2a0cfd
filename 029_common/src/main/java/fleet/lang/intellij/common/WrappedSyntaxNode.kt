/*
 * Presents a SyntaxNode tree through wrappers, so every node reached from a wrapper is itself
 * wrapped. Node data is forwarded to the underlying node. Children are wrapped once and cached,
 * while siblings are wrapped anew on each call and keep this node's parent. Subclasses pick the
 * wrapper type through wrap: MappedLanguageSyntaxNode changes only the reported language, and
 * ExtendedSyntaxNode gives leaves child nodes made from a SyntaxExtender's tokens. Equality goes
 * by wrapper class and underlying node, so re-wrapped siblings still compare equal.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

/**
 * A node that stands for [node] and wraps the nodes it leads to in the same way.
 */
abstract class WrappedSyntaxNode(val node: SyntaxNode, private val parent: SyntaxNode?) : SyntaxNode {
  protected abstract fun wrap(child: SyntaxNode, parent: SyntaxNode?): SyntaxNode

  /**
   * Built on first access and then kept, so firstChild and lastChild return the same instances;
   * each child gets this wrapper as its parent.
   */
  protected open val wrappedChildren: List<SyntaxNode> by lazy { node.children().map { wrap(it, this) } }

  override val type: Any get() = node.type
  override val text: CharSequence get() = node.text
  override val errorMessage: String? get() = node.errorMessage
  override val language: Any? get() = node.language
  override val startOffset: Long get() = node.startOffset
  override val endOffset: Long get() = node.endOffset

  override fun parent(): SyntaxNode? = parent
  override fun firstChild(): SyntaxNode? = wrappedChildren.firstOrNull()
  override fun lastChild(): SyntaxNode? = wrappedChildren.lastOrNull()
  override fun nextSibling(): SyntaxNode? = node.nextSibling()?.let { wrap(it, parent) }
  override fun prevSibling(): SyntaxNode? = node.prevSibling()?.let { wrap(it, parent) }
  /**
   * Scans the wrapped children in order. An offset equal to a child's endOffset belongs to the
   * next child, and an offset outside every child gives null.
   */
  override fun childByOffset(offset: Long): SyntaxNode? = wrappedChildren.firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  override fun equals(other: Any?): Boolean = other is WrappedSyntaxNode && other.javaClass == javaClass && other.node == node
  override fun hashCode(): Int = node.hashCode()
  override fun toString(): String = node.toString()
}

/**
 * The tree of [node] with each node's language passed through [mapping].
 */
class MappedLanguageSyntaxNode(node: SyntaxNode, parent: SyntaxNode?, private val mapping: (Any?) -> Any?) : WrappedSyntaxNode(node, parent) {
  override val language: Any? get() = mapping(node.language)

  override fun wrap(child: SyntaxNode, parent: SyntaxNode?): SyntaxNode = MappedLanguageSyntaxNode(child, parent, mapping)
}

/**
 * The tree of [node] where the leaves that [extension] splits get its tokens as children.
 */
class ExtendedSyntaxNode(node: SyntaxNode, parent: SyntaxNode?, private val extension: SyntaxExtender) : WrappedSyntaxNode(node, parent) {
  /**
   * A node that has children keeps them, wrapped. A leaf instead gets the extender's tokens as
   * nodes, chained from the first token node through nextSibling, or no children when there are no
   * tokens.
   */
  override val wrappedChildren: List<SyntaxNode> by lazy {
    if (node.firstChild() != null) node.children().map { wrap(it, this) }
    else extension.tokens(node).let { tokens ->
      if (tokens.isEmpty()) emptyList() else generateSequence(highlightingTokenNodeWalker(this, tokens, 0)) { it.nextSibling() }.toList()
    }
  }

  override fun wrap(child: SyntaxNode, parent: SyntaxNode?): SyntaxNode = ExtendedSyntaxNode(child, parent, extension)
}
