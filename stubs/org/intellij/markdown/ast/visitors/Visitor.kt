// Stand-in for the markdown parser library: visits the nodes of a parsed tree.
package org.intellij.markdown.ast.visitors

import org.intellij.markdown.ast.ASTNode

interface Visitor {
  fun visitNode(node: ASTNode)
}
