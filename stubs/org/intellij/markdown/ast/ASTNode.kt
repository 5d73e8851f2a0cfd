// Stand-in for the markdown parser library: a node of a parsed markdown tree, by its offsets in the source text.
package org.intellij.markdown.ast

import org.intellij.markdown.IElementType

interface ASTNode {
  val type: IElementType
  val startOffset: Int
  val endOffset: Int
  val children: List<ASTNode>
}
