package fleet.ai.frontend.editor

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

/**
 * The documentation comments of a language: their marks ([documentationCommentPrefix], a line's
 * [documentationCommentLinePrefix], [documentationCommentSuffix]) and where the declaration they document stands:
 * around the comment where [commentInsideDeclaration] (the comment is the declaration's first part), else right after it.
 */
class DocumentationCommentHandler(
  val commenter: CodeDocumentationAwareCommenter<*>,
  val documentationCommentPrefix: String?,
  val documentationCommentLinePrefix: String?,
  val documentationCommentSuffix: String?,
  val commentInsideDeclaration: Boolean,
) {
  fun isDocumentationComment(node: SyntaxNode): Boolean =
    commenter.documentationCommentTokenType?.let { node.type == it }
    ?: (documentationCommentPrefix != null && node.text.startsWith(documentationCommentPrefix) &&
        (documentationCommentSuffix == null || node.text.endsWith(documentationCommentSuffix.trim())))

  /** Whether the comment holds nothing but its marks and white space. */
  fun isDocumentationCommentEmpty(node: SyntaxNode): Boolean {
    val body = node.text.toString()
      .removePrefix(documentationCommentPrefix ?: "")
      .removeSuffix(documentationCommentSuffix?.trim() ?: "")
    val linePrefix = documentationCommentLinePrefix?.trim().orEmpty()
    return body.lines().all { line -> line.trim().removePrefix(linePrefix).isBlank() }
  }

  fun findDeclarationForDocumentationComment(node: SyntaxNode): SyntaxNode? {
    if (commentInsideDeclaration) return node.parent()
    var next = node.nextSibling()
    while (next != null && next.text.isBlank()) next = next.nextSibling()
    return next
  }
}
