// Stand-in for the markdown parser library: a token of the source text.
package org.intellij.markdown.ast

import org.intellij.markdown.IElementType

open class LeafASTNode(override val type: IElementType, override val startOffset: Int, override val endOffset: Int) : ASTNode {
  override val children: List<ASTNode> get() = emptyList()
}
