// Stand-in for the host's language support: a commenter that also knows the language's documentation comments.
package fleet.frontend.lang.commenter

interface CodeDocumentationAwareCommenter<T> : Commenter<T> {
  val documentationCommentTokenType: T?
  val documentationCommentPrefix: String?
  val documentationCommentLinePrefix: String?
  val documentationCommentSuffix: String?
}
