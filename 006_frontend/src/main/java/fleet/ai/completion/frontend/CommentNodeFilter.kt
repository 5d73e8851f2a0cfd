package fleet.ai.completion.frontend

import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.getAspectMap

internal object CommentNodeFilter : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    val aspectMap = getAspectMap(CommentNodeAspect, CommentNodeAspect::class)
    // The node type may itself be the aspect; otherwise it is looked up in the language's aspect map
    val aspect: NodeAspect? = node.type as? CommentNodeAspect ?: aspectMap[node.type]
    // A node counts as a comment if either route finds an aspect. Otherwise it is rejected.
    return aspect != null
  }
}
