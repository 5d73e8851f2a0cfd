// Stand-in for the markdown parser library: a node that has child nodes.
package org.intellij.markdown.ast

import org.intellij.markdown.IElementType

open class CompositeASTNode(override val type: IElementType, override val children: List<ASTNode>) : ASTNode {
  override val startOffset: Int get() = children.firstOrNull()?.startOffset ?: 0
  override val endOffset: Int get() = children.lastOrNull()?.endOffset ?: 0
}
