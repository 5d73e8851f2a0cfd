package fleet.ai.frontend.functions

import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.common.document.EditorEntity
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.layout
import kotlin.math.abs
import kotlin.math.min

/**
 * Editors without a layout timestamp sort last; returns null when no editor is visible.
 */
fun getCurrentOpenedEditor(): EditorEntity? {
  // the visible editor with the latest user action
  return VisibleEditorEntity.all()
    .map { it.editor }
    .sortedByDescending { it.layout?.userActionTimestamp?.first }
    .firstOrNull()
}

fun findNode(node: SyntaxTreeNode, offset: Long, matchingLambda: (SyntaxTreeNode) -> Boolean): SyntaxTreeNode? {
  val nearest = getNearestNode(node, offset, matchingLambda)
  // Picks the candidate nearest the offset; on ties the first in traversal order wins, and null
  // means nothing matched.
  return nearest.minByOrNull { getDistance(it, offset) }
}

private fun getNearestNode(
  node: SyntaxTreeNode,
  offset: Long,
  matchingLambda: (SyntaxTreeNode) -> Boolean
): List<SyntaxTreeNode> {
  return when (node) {
    is SyntaxTreeNode.Function -> if (matchingLambda(node)) listOf(node) else emptyList()
    is SyntaxTreeNode.Class -> {
      // Only the two children closest to the offset are descended, so a match among farther
      // children is never reached.
      val matchedNodes = node.nodes
        .sortedBy { getDistance(it, offset) }
        .take(2)
        .flatMap { getNearestNode(it, offset, matchingLambda) }
      when {
        // The container itself is returned only when no descendant matched, so the deeper match
        // wins.
        matchingLambda(node) && matchedNodes.isEmpty() -> matchedNodes + listOf(node)
        else -> matchedNodes
      }
    }
    is SyntaxTreeNode.Field -> if (matchingLambda(node)) listOf(node) else emptyList()
    is SyntaxTreeNode.File -> {
      val matchedNodes = node.nodes
        .sortedBy { getDistance(it, offset) }
        .take(2)
        .flatMap { getNearestNode(it, offset, matchingLambda) }
      when {
        matchingLambda(node) && matchedNodes.isEmpty() -> matchedNodes + listOf(node)
        else -> matchedNodes
      }
    }
  }
}

private fun getDistance(node: SyntaxTreeNode, offset: Long): Long {
  // zero when the offset lies inside the node, otherwise the distance to its nearest edge
  return when {
    // Both ends are inclusive: for a node spanning 10..20, offset 20 gives 0 and offset 25 gives
    // 5.
    node.startOffset <= offset && offset <= node.endOffset -> 0
    else -> min(abs(node.startOffset - offset), abs(node.endOffset - offset))
  }
}

/**
 * Formats the [SyntaxTreeNode] into a readable string.
 *
 * The format includes the file name, class declarations with their nested nodes indented,
 * and field and function declarations.
 *
 * @param includeFileName A boolean flag to include or not include the file name in the formatted context.
 *                        Defaults to true.
 * @return A string representation of the node's content and structure in a readable format.
 */
fun getFormattedContext(node: SyntaxTreeNode, includeFileName: Boolean = true): String = when (node) {
  is SyntaxTreeNode.Class -> node.declaration + ("\n" + node.nodes.joinToString("\n\n") { getFormattedContext(it) }).replace("\n", "\n\t")
  is SyntaxTreeNode.Field -> node.declaration
  is SyntaxTreeNode.File -> {
    (if (includeFileName) node.name?.let { "File name: $it\n\n" } else null).orEmpty() +
            node.nodes.joinToString("\n\n") { getFormattedContext(it) }
  }
  is SyntaxTreeNode.Function -> node.declaration
}
