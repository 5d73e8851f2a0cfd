package fleet.ai.frontend.api

/**
 * The outline of a source file that the prompts show: its classes, functions and fields, each by
 * its declaration, with their ranges in the file.
 */
sealed class SyntaxTreeNode {
  abstract val startOffset: Long
  abstract val endOffset: Long

  data class File(val name: String?, val nodes: List<SyntaxTreeNode>, override val startOffset: Long, override val endOffset: Long) : SyntaxTreeNode()

  data class Class(val declaration: String, val nodes: List<SyntaxTreeNode>, override val startOffset: Long, override val endOffset: Long) : SyntaxTreeNode()

  data class Function(val declaration: String, override val startOffset: Long, override val endOffset: Long) : SyntaxTreeNode()

  data class Field(val declaration: String, override val startOffset: Long, override val endOffset: Long) : SyntaxTreeNode()
}
